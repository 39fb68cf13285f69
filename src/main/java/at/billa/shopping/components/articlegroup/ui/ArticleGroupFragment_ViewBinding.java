/*
 * Binds ArticleGroupFragment's recycler, loading and status views from a source view. Each id must
 * be present and is cast to its field's type before assignment, and unbind sets all three fields
 * to null so the fragment drops its view references.
 */
package at.billa.shopping.components.articlegroup.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import at.billa.service.R;
import at.billa.shopping.components.general.ui.BillaLoadingView;
import at.billa.shopping.components.general.ui.BillaStatusView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ArticleGroupFragment_ViewBinding implements Unbinder {
  public ArticleGroupFragment target;

  public ArticleGroupFragment_ViewBinding(ArticleGroupFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingView = Utils.castView(Utils.findRequiredView(source, R.id.loadingView, "field 'mLoadingView'"), R.id.loadingView, "field 'mLoadingView'", BillaLoadingView.class);
    target.mErrorView = Utils.castView(Utils.findRequiredView(source, R.id.statusView, "field 'mErrorView'"), R.id.statusView, "field 'mErrorView'", BillaStatusView.class);
  }

  @Override
  public void unbind() {
    ArticleGroupFragment target = this.target;
    // Because target is cleared right after this check, a repeated unbind throws
    // IllegalStateException rather than touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mLoadingView = null;
    target.mErrorView = null;
  }
}
