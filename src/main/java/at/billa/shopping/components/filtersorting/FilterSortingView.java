/*
 * Horizontal bar with a sorting section and a filter section, each with a container and a label.
 * It inflates its layout into itself and binds the child views with ButterKnife. Callers then use
 * setters to write text into the two labels and to attach tap listeners to the containers.
 * setFilter builds the filter label from the chosen group and the facet values, while setSorting
 * takes a ready string. The bound fields stay null until ButterKnife.bind has run, so every setter
 * depends on the constructor having finished.
 */
package at.billa.shopping.components.filtersorting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.shopping.api.response.ArticleFacetVO;
import at.billa.shopping.api.response.ArticleFacetValueVO;
import at.billa.shopping.api.response.ArticleGroupVO;
import at.billa.shopping.components.filter.FacetTitleHelper;
import at.billa.shopping.utils.checks.Checks;
import at.billa.shopping.utils.optional.Optional;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

public class FilterSortingView extends LinearLayout {

  @BindView(R.id.sorting_container)
  public ViewGroup mSortingContainer;

  @BindView(R.id.filter_container)
  public ViewGroup mFilterContainer;

  @BindView(R.id.sorting_selection)
  public TextView mSortingSelection;

  @BindView(R.id.filter_selection)
  public TextView mFilterSelection;

  public FilterSortingView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public FilterSortingView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    inflate(context, R.layout.view_filter_sorting, this);
    ButterKnife.bind(this);

    // The weight sum and orientation are skipped in the layout editor, where isInEditMode is true.
    // The sum of 2 is the total that the children's layout weights are measured against.
    if (!isInEditMode()) {
      setWeightSum(2);
      setOrientation(HORIZONTAL);
    }
  }

  /**
   * All three arguments must be non-null. A group with an empty id counts as no group. With no
   * group and no facets, the label starts with the no-filter string. With a real group, the
   * group's name comes first. Example: group "Drinks" with facet values "A" and "B" gives "Drinks,
   * A, B". No group with one facet value "A" gives "A".
   */
  public void setFilter(Optional<ArticleGroupVO> selectedGroup,
      List<ArticleFacetVO> selectedFacets, String defaultText) {
    Checks.checkNotNull(selectedGroup);
    Checks.checkNotNull(selectedFacets);
    Checks.checkNotNull(defaultText);
    StringBuilder builder = new StringBuilder();

    ArticleGroupVO group = selectedGroup.orNull();
    if ((group == null || group.getId().equals("")) && selectedFacets.size() == 0) {
      builder.append(getContext().getString(R.string.filter_sorting_no_filter));
    } else if (group != null && !group.getId().equals("")) {
      builder.append(selectedGroup.get().getName());
    }

    for (ArticleFacetVO facet : selectedFacets) {
      for (ArticleFacetValueVO value : facet.getValues()) {
        // The separator goes before every value except the first piece of text, so the label never
        // ends with a comma.
        if (builder.length() > 0) {
          builder.append(", ");
        }
        String valueString = value.getValue();
        // A value equal to the localized replace-with-title marker is shown as the facet's title
        // from FacetTitleHelper instead.
        if (valueString.equals(getContext().getString(R.string.filter_facet_replace_with_title))) {
          valueString = FacetTitleHelper.getTitle(getContext(), facet.getName());
        }
        builder.append(valueString);
      }
    }

    // This is reached only when nothing was appended, for example with no group and facets whose
    // value lists are all empty.
    if (builder.length() == 0) {
      mFilterSelection.setText(defaultText);
    } else {
      mFilterSelection.setText(builder.toString());
    }

  }

  public void setOnFilterClickListener(OnClickListener onClickListener) {
    mFilterContainer.setOnClickListener(onClickListener);
  }

  public void setOnSortingClickListener(OnClickListener onClickListener) {
    mSortingContainer.setOnClickListener(onClickListener);
  }

  public void setSorting(String sorting) {
    mSortingSelection.setText(sorting);
  }
}
