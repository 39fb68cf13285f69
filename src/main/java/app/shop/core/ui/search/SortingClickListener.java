package app.shop.core.ui.search;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.shop.core.ui.common.model.SortingSelection;
import at.billa.service.R;
import at.billa.shopping.components.search.SearchFragment;

/** The filter bar's sorting part: a choice of the sortings; the chosen one sorts the search anew. */
public class SortingClickListener implements View.OnClickListener {

  /** The shop API's sort keys, in the order of R.array.catalogue_sortings. */
  static final String[] KEYS = {"Relevancy", "Price", "PriceDesc", "Name"};

  private final SearchFragment fragment;

  public SortingClickListener(SearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    String[] labels = view.getResources().getStringArray(R.array.catalogue_sortings);
    new AlertDialog.Builder(view.getContext())
        .setItems(labels, (dialog, which) -> {
          fragment.filterState.setSortingSelection(new SortingSelection(KEYS[which], labels[which]));
          fragment.performSearch();
        })
        .show();
  }
}
