/*
 * Connects FilterFragment's four view fields to an inflated layout and routes clicks on the remove
 * and filter buttons to the fragment; unbind undoes both. The two button views are kept in fields
 * so that their listeners can be removed later.
 */
package at.billa.shopping.components.filter.ui;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import at.billa.service.R;
import at.billa.shopping.components.general.ui.BillaLoadingView;
import at.billa.shopping.components.general.ui.BillaStatusView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FilterFragment_ViewBinding implements Unbinder {
  public FilterFragment target;

  public View removeFilterView;
  public View filterButtonView;

  public FilterFragment_ViewBinding(FilterFragment target, View source) {
    this.target = target;

    target.mRecyclerView =
        Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoadingView =
        Utils.findRequiredViewAsType(source, R.id.loadingView, "field 'mLoadingView'", BillaLoadingView.class);
    target.mStatusView =
        Utils.findRequiredViewAsType(source, R.id.statusView, "field 'mStatusView'", BillaStatusView.class);
    // The remove button is looked up once and used both as a typed field and as a click source;
    // castView throws if it is not a Button.
    View view =
        Utils.findRequiredView(source, R.id.remove_filter_button, "field 'mRemoveFilterButton' and method 'onRemoveAllFilterButtonClick'");
    target.mRemoveFilterButton = Utils.castView(view, R.id.remove_filter_button, "field 'mRemoveFilterButton'", Button.class);
    removeFilterView = view;
    // The debouncing listener ignores a second click that arrives before the first one has been
    // fully handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onRemoveAllFilterButtonClick();
      }
    });
    // The filter button has no field; only its click is bound.
    view = Utils.findRequiredView(source, R.id.filter_button, "method 'onUseFilterButtonClick'");
    filterButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onUseFilterButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    FilterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mLoadingView = null;
    target.mStatusView = null;
    target.mRemoveFilterButton = null;

    // The listeners are removed so the views no longer call into the fragment after unbinding.
    removeFilterView.setOnClickListener(null);
    removeFilterView = null;
    filterButtonView.setOnClickListener(null);
    filterButtonView = null;
  }
}
