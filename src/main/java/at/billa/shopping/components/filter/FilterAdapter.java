/*
 * Flattens the article groups and every facet's values into one Row list, which update rebuilds
 * and all position callbacks read. Group rows get a radio-button view and facet rows a checkbox
 * view. getHeaderId gives each row's section index, so the sticky-header decoration groups the
 * rows. The selection is fixed into the rows during update, so a click only reports to the
 * Listener and shows no change until the next update.
 */
package at.billa.shopping.components.filter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import at.billa.service.R;
import at.billa.shopping.api.response.ArticleFacetVO;
import at.billa.shopping.api.response.ArticleFacetValueVO;
import at.billa.shopping.api.response.ArticleGroupVO;
import at.billa.shopping.components.general.ui.CheckBoxItemView;
import at.billa.shopping.components.general.ui.RadioButtonItemView;
import at.billa.shopping.components.general.ui.StickyHeaderListView;
import at.billa.shopping.utils.optional.Optional;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter's rows: the article groups (one can be chosen) under the header "Warengruppe", then each facet's values
 * (with their article count; several can be chosen) under the facet's title.
 */
public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements StickyHeaderAdapter<RecyclerView.ViewHolder> {

  public interface Listener {
    void onFacetValueClick(String name, ArticleFacetValueVO value);

    void onArticleGroupSelected(ArticleGroupVO group);
  }

  /** One row: a group, or a facet's value; header is its section's index. */
  private static final class Row {
    /**
     * Sticky header id: 0 for every group row and facet index + 1 for a facet's values, so no
     * facet section shares an id with the groups.
     */
    final long header;
    final ArticleGroupVO group;
    final ArticleFacetVO facet;
    final ArticleFacetValueVO value;
    final boolean selected;

    Row(long header, ArticleGroupVO group, ArticleFacetVO facet, ArticleFacetValueVO value, boolean selected) {
      this.header = header;
      this.group = group;
      this.facet = facet;
      this.value = value;
      this.selected = selected;
    }
  }

  private final Listener listener;
  private final Context context;
  private final List<Row> rows = new ArrayList<>();

  public FilterAdapter(Listener listener, Context context) {
    this.listener = listener;
    this.context = context;
  }

  public void update(List<ArticleGroupVO> groups, List<ArticleFacetVO> facets, Optional<ArticleGroupVO> selectedGroup,
      List<ArticleFacetVO> selectedFacets, boolean showGroups) {
    rows.clear();
    // Groups are added only when showGroups is set, and a group is marked selected by id equality.
    // Example: two groups and facets [bio, brand] give headers 0, 0, then 1 for each bio value and
    // 2 for each brand value.
    if (showGroups && groups != null) {
      for (ArticleGroupVO group : groups) {
        rows.add(new Row(0, group, null, null, selectedGroup.isPresent() && selectedGroup.get().getId().equals(group.getId())));
      }
    }
    if (facets != null) {
      for (int i = 0; i < facets.size(); i++) {
        ArticleFacetVO facet = facets.get(i);
        for (ArticleFacetValueVO value : facet.getValues()) {
          rows.add(new Row(i + 1, null, facet, value, isSelected(selectedFacets, facet.getName(), value)));
        }
      }
    }
    notifyDataSetChanged();
  }

  /**
   * True when a selected facet has the same name and holds a value with the same value string; an
   * empty selection list selects nothing.
   */
  private static boolean isSelected(List<ArticleFacetVO> selected, String name, ArticleFacetValueVO value) {
    for (ArticleFacetVO facet : selected) {
      if (facet.getName().equals(name)) {
        for (ArticleFacetValueVO v : facet.getValues()) {
          if (v.getValue().equals(value.getValue())) {
            return true;
          }
        }
      }
    }
    return false;
  }

  @Override
  public int getItemViewType(int position) {
    // Type 0 (group) and type 1 (facet value) must agree with the view chosen in
    // onCreateViewHolder and the casts in onBindViewHolder.
    return rows.get(position).group != null ? 0 : 1;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = viewType == 0 ? new RadioButtonItemView(context) : new CheckBoxItemView(context);
    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
    return new RecyclerView.ViewHolder(view) { };
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    Row row = rows.get(position);
    if (row.group != null) {
      RadioButtonItemView view = (RadioButtonItemView) holder.itemView;
      view.setLabel(row.group.getName());
      view.setSelection(row.selected);
      // The click listener is reset on every bind because views are recycled, so a click reports
      // the row bound at that moment.
      view.setOnClickListener(v -> listener.onArticleGroupSelected(row.group));
    } else {
      CheckBoxItemView view = (CheckBoxItemView) holder.itemView;
      // A value equal to the filter_facet_replace_with_title text is shown as the facet's own
      // title. The label then gets the value's article count through catalogue_facet_value.
      String label = row.value.getValue().equals(context.getString(R.string.filter_facet_replace_with_title))
          ? FacetTitleHelper.getTitle(context, row.facet.getName()) : row.value.getValue();
      view.setLabel(context.getString(R.string.catalogue_facet_value, label, row.value.getTotal()));
      view.setSelection(row.selected);
      view.setOnClickListener(v -> listener.onFacetValueClick(row.facet.getName(), row.value));
    }
  }

  @Override
  public int getItemCount() {
    return rows.size();
  }

  @Override
  public long getHeaderId(int position) {
    return rows.get(position).header;
  }

  @Override
  public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
    return new RecyclerView.ViewHolder(new StickyHeaderListView(context)) { };
  }

  @Override
  public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Any row of a section yields the same header text, because all rows sharing a header id are
    // either groups or values of one facet.
    Row row = rows.get(position);
    ((StickyHeaderListView) holder.itemView).setHeaderText(row.group != null
        ? context.getString(R.string.catalogue_filter_groups) : FacetTitleHelper.getTitle(context, row.facet.getName()));
  }
}
