package app.shop.core.ui.search;

import android.view.View;

import at.billa.shopping.components.search.SearchFragment;

/** The search bar's back button: closes the search as back does. */
public class SearchCloseListener implements View.OnClickListener {

  private final SearchFragment fragment;

  public SearchCloseListener(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.handleBackPress();
  }
}
