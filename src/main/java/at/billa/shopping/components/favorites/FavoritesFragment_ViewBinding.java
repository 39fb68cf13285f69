/*
 * Binds FavoritesFragment's swipe-to-refresh layout, recycler view and status view from a source
 * view. Each view is looked up as required by id and cast to its field's type, and unbind sets all
 * three fields back to null so the fragment no longer holds the views.
 */
package at.billa.shopping.components.favorites;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import at.billa.service.R;
import at.billa.shopping.components.general.ui.BillaStatusView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FavoritesFragment_ViewBinding implements Unbinder {
  public FavoritesFragment target;

  public FavoritesFragment_ViewBinding(FavoritesFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.castView(Utils.findRequiredView(source, R.id.swipe_to_refresh, "field 'mSwipeRefreshLayout'"), R.id.swipe_to_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mStatusView = Utils.castView(Utils.findRequiredView(source, R.id.statusView, "field 'mStatusView'"), R.id.statusView, "field 'mStatusView'", BillaStatusView.class);
  }

  @Override
  public void unbind() {
    FavoritesFragment target = this.target;
    // Because target is nulled right after this check, a second unbind fails with
    // IllegalStateException instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mStatusView = null;
  }
}
