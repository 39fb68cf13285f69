/*
 * Fills FilterSortingView's four view fields by looking up their ids in a given root view, and
 * clears them again on unbind. Utils.findRequiredViewAsType throws if an id is missing or has the
 * wrong type, so the constructor fails rather than leaving a field null. Only the first unbind
 * call works, because it nulls target and a later call hits the guard.
 */
package at.billa.shopping.components.filtersorting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import at.billa.service.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FilterSortingView_ViewBinding implements Unbinder {

  public FilterSortingView target;

  public FilterSortingView_ViewBinding(FilterSortingView target, View view) {
    this.target = target;

    // The quoted field name is used only in the error message when the lookup fails.
    target.mSortingContainer = Utils.findRequiredViewAsType(view, R.id.sorting_container,
        "field 'mSortingContainer'", ViewGroup.class);
    target.mFilterContainer = Utils.findRequiredViewAsType(view, R.id.filter_container,
        "field 'mFilterContainer'", ViewGroup.class);
    target.mSortingSelection = Utils.findRequiredViewAsType(view, R.id.sorting_selection,
        "field 'mSortingSelection'", TextView.class);
    target.mFilterSelection = Utils.findRequiredViewAsType(view, R.id.filter_selection,
        "field 'mFilterSelection'", TextView.class);
  }

  @Override
  public void unbind() {
    FilterSortingView target = this.target;
    // A second unbind throws here instead of silently clearing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mSortingContainer = null;
    target.mFilterContainer = null;
    target.mSortingSelection = null;
    target.mFilterSelection = null;
  }
}
