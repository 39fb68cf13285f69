/*
 * A click handler that opens the filter screen with the search's term, sorting key, chosen and
 * available facets and chosen group, and waits for its result under request code 500.
 */
package app.shop.core.ui.search;

import android.view.View;

import app.shop.core.ui.filter.FilterSortingState;
import at.billa.shopping.components.filter.ui.FilterActivity;
import at.billa.shopping.components.search.SearchFragment;

/** The filter bar's filter part: opens the filter screen for the search (result request 500). */
public class FilterClickListener implements View.OnClickListener {

  private final SearchFragment fragment;

  public FilterClickListener(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    // sortingSelection must be set before a click, and the group is passed as null when none is
    // chosen.
    FilterSortingState state = fragment.filterState;
    String term = fragment.mSearchView.getSearchTerm();
    fragment.startActivityForResult(FilterActivity.newIntent(fragment.requireContext(), term,
        state.sortingSelection.getKey(), state.selectedArticleFacets, state.availableArticleFacets,
        state.selectedArticleGroup.orNull(), term, true), 500);
  }
}
