/*
 * Holds a search's sorting, chosen group and facets. Each setter stores its value and then redraws
 * the bound FilterSortingView, and bind attaches the view with the available facets and draws it
 * at once. Until bind is called, changes are only stored.
 */
package app.shop.core.ui.filter;

import app.shop.core.ui.common.model.SortingSelection;
import at.billa.service.R;
import at.billa.shopping.api.response.ArticleFacetVO;
import at.billa.shopping.api.response.ArticleGroupVO;
import at.billa.shopping.components.filtersorting.FilterSortingView;
import at.billa.shopping.utils.optional.Optional;

import java.util.ArrayList;
import java.util.List;

/** A search's sorting, chosen group and facets, shown on the bound filter/sorting bar whenever one changes. */
public class FilterSortingState {

  public SortingSelection sortingSelection;
  public List<ArticleFacetVO> selectedArticleFacets = new ArrayList<>();
  public Optional<ArticleGroupVO> selectedArticleGroup = Optional.empty();
  public List<ArticleFacetVO> availableArticleFacets;
  private FilterSortingView view;

  public void bind(FilterSortingView view, List<ArticleFacetVO> availableArticleFacets) {
    this.view = view;
    this.availableArticleFacets = availableArticleFacets;
    show();
  }

  public void setSortingSelection(SortingSelection sortingSelection) {
    this.sortingSelection = sortingSelection;
    show();
  }

  public void setSelectedArticleFacets(List<ArticleFacetVO> facets) {
    // A null list becomes empty, and a given list is copied, so later changes to the caller's list
    // do not show.
    selectedArticleFacets = facets == null ? new ArrayList<>() : new ArrayList<>(facets);
    show();
  }

  public void setSelectedArticleGroup(ArticleGroupVO group) {
    selectedArticleGroup = Optional.ofNullable(group);
    show();
  }

  private void show() {
    if (view != null) {
      // sortingSelection has no default, so it must be set before this runs with a view bound.
      view.setSorting(sortingSelection.getLabel());
      view.setFilter(selectedArticleGroup, selectedArticleFacets, view.getContext().getString(R.string.filter_sorting_no_filter));
    }
  }
}
