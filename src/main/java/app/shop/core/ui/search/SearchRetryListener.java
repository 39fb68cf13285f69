/*
 * A click handler on the status view that runs the fragment's search again with its current state,
 * as the retry after a failed search.
 */
package app.shop.core.ui.search;

import android.view.View;

import at.billa.shopping.components.search.SearchFragment;

/** The status view's retry: the search again. */
public class SearchRetryListener implements View.OnClickListener {

  private final SearchFragment fragment;

  public SearchRetryListener(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.performSearch();
  }
}
