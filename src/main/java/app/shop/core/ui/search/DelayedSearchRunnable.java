/*
 * Runs the search once a delay has passed, clearing the fragment's pendingSearch reference first
 * so that no waiting search is recorded any more.
 */
package app.shop.core.ui.search;

import at.billa.shopping.components.search.SearchFragment;

/** The search posted after the user stopped typing. */
public class DelayedSearchRunnable implements Runnable {

  private final SearchFragment fragment;

  public DelayedSearchRunnable(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.pendingSearch = null;
    fragment.performSearch();
  }
}
