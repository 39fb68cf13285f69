/*
 * A RecyclerView adapter that shows headerItemCount header rows before the article groups. A
 * header's view type is its own position and a group's is 3, so header 0 is the delivery area, 1
 * the cart summary and 2 the first teaser image. Callers set the public fields and call
 * notifyDataSetChanged themselves, and a tap on a group goes to the Listener with a level read
 * from the listener's fragment arguments.
 */
package app.shop.core.ui.articlegroup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.shop.core.ui.common.model.CartSummary;
import at.billa.service.R;
import at.billa.shopping.api.response.ArticleGroupVO;
import at.billa.shopping.api.response.DistributorVO;
import at.billa.shopping.api.response.TeaserImageVO;
import at.billa.shopping.components.articlegroup.ui.ArticleGroupActivity;
import at.billa.shopping.components.articlegroup.ui.ArticleGroupCleanView;
import at.billa.shopping.components.articlelist.ArticleListActivity;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Article groups, after headerItemCount header rows (the delivery area, the cart's summary, the first teaser image).
 * A tap on a group opens its subgroups one level deeper, or the articles of a group without subgroups.
 */
public class ArticleGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  public interface Listener {
    default void onArticleGroupClick(Context context, ArticleGroupVO group, int level) {
      context.startActivity(group.getSubGroups().isEmpty() ? ArticleListActivity.Navigator.createIntent(context, group)
          : ArticleGroupActivity.Companion.newIntent(context, group, level + 1));
    }
  }

  public List<ArticleGroupVO> articleGroups;
  public ArrayList<TeaserImageVO> teaserImages;
  public boolean hasHeader;
  public int headerItemCount;
  public DistributorVO distributor;
  public CartSummary cartSummary;
  private final Listener listener;

  public ArticleGroupAdapter(Listener listener) {
    this.listener = listener;
  }

  @Override
  public int getItemViewType(int position) {
    // headerItemCount must stay between 0 and 3 because headers map to types 0 to 2; e.g. with
    // headerItemCount 2, positions 0 and 1 are headers and position 2 is the first group.
    return position < headerItemCount ? position : 3;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Only group rows get the group view; the teaser header is a bare ImageView and the other
    // headers are TextViews, and all of them get the same padding.
    View view = viewType == 3 ? new ArticleGroupCleanView(parent.getContext())
        : viewType == 2 ? new ImageView(parent.getContext()) : new TextView(parent.getContext());
    int padding = parent.getResources().getDimensionPixelSize(R.dimen.shop_categories_image_padding);
    view.setPadding(padding, padding, padding, padding);
    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return new RecyclerView.ViewHolder(view) { };
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    Context context = holder.itemView.getContext();
    switch (getItemViewType(position)) {
      // Without a distributor the row shows the no-delivery-area text; otherwise the zip and city
      // fill the string.
      case 0:
        ((TextView) holder.itemView).setText(distributor == null ? context.getString(R.string.catalogue_no_delivery_area)
            : context.getString(R.string.catalogue_delivery_area, distributor.getZip(), distributor.getCity()));
        break;
      // A null summary, or one with zero articles, shows the empty-cart text instead of a count.
      case 1:
        ((TextView) holder.itemView).setText(cartSummary == null || cartSummary.articleCount == 0
            ? context.getString(R.string.catalogue_cart_empty) : context.getString(R.string.catalogue_cart_summary, cartSummary.articleCount));
        break;
      case 2:
        // The row stays blank unless a first teaser exists and has at least one image; only that
        // first image is loaded.
        if (teaserImages != null && !teaserImages.isEmpty() && !teaserImages.get(0).getImages().isEmpty()) {
          Picasso.get().load(teaserImages.get(0).getImages().get(0).getUrl()).into((ImageView) holder.itemView);
        }
        break;
      default:
        // Groups are indexed past the headers: with 3 headers, position 5 shows group 2.
        ArticleGroupVO group = articleGroups.get(position - headerItemCount);
        ((ArticleGroupCleanView) holder.itemView).setName(group.getName());
        // The level is read when the row is tapped, not when it is bound.
        holder.itemView.setOnClickListener(v -> listener.onArticleGroupClick(context, group, level()));
    }
  }

  /** The level of the listing screen (its fragment's argument), 0 without one. */
  private int level() {
    // Only a listener that is itself a Fragment can supply a level; any other listener, missing
    // arguments or a missing key all give 0.
    Fragment fragment = listener instanceof Fragment ? (Fragment) listener : null;
    return fragment == null || fragment.getArguments() == null ? 0 : fragment.getArguments().getInt("ARGUMENT_ARTICLE_GROUP_LEVEL");
  }

  @Override
  public int getItemCount() {
    // A null group list counts as empty, so only the headers show until groups are set.
    return headerItemCount + (articleGroups == null ? 0 : articleGroups.size());
  }
}
