package app.shop.core.ui.search;

import android.view.View;
import android.widget.TextView;

import at.billa.shopping.components.search.SearchFragment;

/** A popular term's chip: it becomes the search term (which starts the search). */
public class PopularTermClickListener implements View.OnClickListener {

  private final SearchFragment fragment;

  public PopularTermClickListener(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.mSearchView.setSearchTerm(((TextView) view).getText().toString());
  }
}
