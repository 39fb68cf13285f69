/*
 * Connects DaySlotFragment's three view fields to views in an inflated layout and clears them
 * again on unbind.
 */
package at.billa.shopping.components.dayslot.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import at.billa.service.R;
import at.billa.shopping.components.general.ui.BillaLoadingView;
import at.billa.shopping.components.general.ui.BillaStatusView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DaySlotFragment_ViewBinding implements Unbinder {
  public DaySlotFragment target;

  public DaySlotFragment_ViewBinding(DaySlotFragment target, View source) {
    this.target = target;

    // Each lookup throws, with the field named in the message, if the id is missing or the view
    // has another type.
    target.mRecyclerView =
        Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingView =
        Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'mLoadingView'", BillaLoadingView.class);
    target.mStatusView =
        Utils.findRequiredViewAsType(source, R.id.statusView, "field 'mStatusView'", BillaStatusView.class);
  }

  @Override
  public void unbind() {
    DaySlotFragment target = this.target;
    // A second unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mLoadingView = null;
    target.mStatusView = null;
  }
}
