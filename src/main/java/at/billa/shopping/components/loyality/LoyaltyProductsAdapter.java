/*
 * Backs a RecyclerView whose position 0 is the promotion header and whose later positions are the
 * articles, so article i sits at position i + 1. Article amounts come from the cart: setArticles
 * loads it, and each add raises an article's amount by one at once and asks BasketController to
 * set the new amount. Each load or add takes the next number from sentRequests, and takeAmounts
 * accepts a cart only if no newer request has been sent since, so answers that arrive out of order
 * do not overwrite a newer state. The sticky-header decoration uses getHeaderId and the header
 * binders to put the one headline above the article rows.
 */
package at.billa.shopping.components.loyality;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.billa.service.R;
import at.billa.shopping.api.CartListener;
import at.billa.shopping.api.response.ArticleVO;
import at.billa.shopping.api.response.BasketVO;
import at.billa.shopping.api.response.CartItemVO;
import at.billa.shopping.api.response.CartVO;
import at.billa.shopping.api.response.ImageVO;
import at.billa.shopping.api.response.LoyaltyDataVO;
import at.billa.shopping.components.general.helper.DisplayUtilsKt;
import at.billa.shopping.components.general.listarticle.ArticleListFragment;
import at.billa.shopping.components.general.ui.StickyHeaderListView;
import at.billa.shopping.controller.BasketController;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

import com.squareup.picasso.Picasso;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A loyalty promotion's articles: first the promotion's header (picture and points; a tap opens the overview), then
 * one row per article with its price, its amount in the cart and an add-to-cart button. The article rows share one
 * sticky header, the promotion's headline.
 */
public class LoyaltyProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
  implements ArticleListFragment.ArticlesAdapter, StickyHeaderAdapter<RecyclerView.ViewHolder> {

  /**
   * Callbacks to the screen that hosts the list.
   */
  public interface Listener {
    /** After each add to the cart: the new cart (null when it failed). */
    void onCartUpdated(CartVO cart, boolean success, int statusCode);

    /**
     * Called when the promotion header row is tapped.
     */
    void openOverview();
  }

  private final LoyaltyDataVO loyaltyData;
  private final Listener listener;
  private final BasketController cartManager;
  private final Picasso imageLoader;
  /**
   * Supplied by the caller; each cart call is added to it, so the caller can dispose them
   * together.
   */
  private final CompositeDisposable disposables;
  private final List<ArticleVO> articles = new ArrayList<>();
  /** The cart's amounts by article id, from the last cart the basket controller answered and the adds sent since. */
  private final Map<String, Float> amounts = new HashMap<>();

  public LoyaltyProductsAdapter(LoyaltyDataVO loyaltyData, Listener listener, BasketController cartManager, Picasso imageLoader,
                                CompositeDisposable disposables) {
    this.loyaltyData = loyaltyData;
    this.listener = listener;
    this.cartManager = cartManager;
    this.imageLoader = imageLoader;
    this.disposables = disposables;
  }

  /** Cart requests sent: only the newest one's cart is shown, so a cart that answers after a newer request was sent is not. */
  private int sentRequests;

  /** Shows the articles and loads the cart for their amounts. */
  @Override
  public void setArticles(List<ArticleVO> list) {
    articles.clear();
    articles.addAll(list);
    notifyDataSetChanged();
    // The load takes a request number like an add does, so its cart is dropped if an add is sent
    // before it answers.
    int request = ++sentRequests;
    disposables.add(cartManager.loadBasket(basketListener, new CartListener() {
      @Override
      public void onCartLoaded(CartVO cart, boolean changed, int itemCount) {
        takeAmounts(cart, request);
      }
    }));
  }

  private void takeAmounts(CartVO cart, int request) {
    // Only the newest request's cart is applied: with sentRequests at 3, a late cart from request
    // 2 returns here, while the cart from request 3 is taken.
    if (request < sentRequests) {
      return;
    }
    // The map is rebuilt from the cart, so an article that is no longer in it loses its amount and
    // its row shows only the price.
    amounts.clear();
    for (CartItemVO item : cart.getCartItems()) {
      amounts.put(item.getArticleId(), item.getQuantity());
    }
    notifyDataSetChanged();
  }

  /**
   * Passed to loadBasket; its error and basket callbacks do nothing, and the amounts arrive only
   * through the cart listener.
   */
  private final BasketController.BasketListener basketListener = new BasketController.BasketListener() {
    @Override
    public void onError(int reason, Throwable cause) {
    }

    @Override
    public void onBasketLoaded(BasketVO basketVO, boolean isOnline, int dataSource) {
    }
  };

  /**
   * Raises the amount at once and keeps before so the change can be undone if it fails. For
   * example, an article at 2 becomes 3 and the controller is asked to go from 2 to 3; a second tap
   * before the answer goes from 3 to 4 with the next request number.
   */
  private void add(ArticleVO article, int position) {
    Float before = amounts.get(article.getArticleId());
    float old = before != null ? before : 0f;
    // The map changes here without a rebind; the row text follows at the next
    // notifyDataSetChanged, as in takeAmounts.
    amounts.put(article.getArticleId(), old + 1);
    int request = ++sentRequests;
    disposables.add(cartManager.changeArticleAmount(article.getArticleId(), article.getTitle(), old + 1, old, position, false,
      new BasketController.BasketListener() {
        @Override
        public void onError(int reason, Throwable cause) {
          // the newest change failed: the article's amount is again the one it started from
          if (request == sentRequests) {
            // An article that had no entry gets its entry removed again, so its row shows the
            // plain price and not an amount of 0.
            if (before == null) amounts.remove(article.getArticleId()); else amounts.put(article.getArticleId(), before);
          }
          // The listener is told of every failure, including those of older requests, with null as
          // the cart.
          listener.onCartUpdated(null, false, reason);
        }

        @Override
        public void onBasketLoaded(BasketVO basketVO, boolean isOnline, int dataSource) {
        }
      }, new CartListener() {
        @Override
        public void onCartLoaded(CartVO cart, boolean changed, int itemCount) {
          // A stale cart leaves the amounts alone, but the listener still hears of each success
          // with that cart and its item count.
          takeAmounts(cart, request);
          listener.onCartUpdated(cart, true, itemCount);
        }
      }, true));
  }

  @Override
  public int getItemCount() {
    // One extra item for the header at position 0.
    return articles.size() + 1;
  }

  @Override
  public int getItemViewType(int position) {
    // Type 0 is the header view built in code; type 1 is the inflated article row.
    return position == 0 ? 0 : 1;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = viewType == 0 ? new LoyaltyProductHeaderView(parent.getContext())
      : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loyalty_product, parent, false);
    // The header view is created in code without layout params, so both types get full width and
    // wrap-content height here.
    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return new RecyclerView.ViewHolder(view) { };
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    View view = holder.itemView;
    if (position == 0) {
      LoyaltyProductHeaderView header = (LoyaltyProductHeaderView) view;
      // The header image is chosen for the current screen width on each bind; without a match, no
      // URL is set.
      ImageVO image = DisplayUtilsKt.findBestImage(loyaltyData.getHeaderImages(), DisplayUtilsKt.screenWidth(view.getContext()));
      if (image != null) {
        header.setImageUrl(image.getUrl());
      }
      header.setPoints(loyaltyData.getPoints(), loyaltyData.getUnitLong());
      header.setOnClickListener(v -> listener.openOverview());
      return;
    }
    // The article index is the position minus one, for the header row.
    ArticleVO article = articles.get(position - 1);
    // With no entry the row shows only the price; with an entry it shows the price and the amount
    // rounded to a whole number, so 2.0 shows as 2.
    Float amount = amounts.get(article.getArticleId());
    ((TextView) view.findViewById(R.id.orders_row_title)).setText(article.getTitle());
    ((TextView) view.findViewById(R.id.orders_row_text)).setText(amount == null ? article.getPrice()
      : view.getContext().getString(R.string.loyalty_products_in_cart, article.getPrice(), Math.round(amount)));
    // The position is read when the button is clicked, not when the row is bound, so it is current
    // even if the list changed since binding.
    view.findViewById(R.id.loyalty_product_add).setOnClickListener(v -> add(article, holder.getAdapterPosition()));
  }

  @Override
  public long getHeaderId(int position) {
    // Every article row returns 0 and so shares one sticky header; the promotion header returns
    // -1, which the decoration library treats as having no header.
    return position == 0 ? -1L : 0;
  }

  @Override
  public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
    // Each header holder gets a new view; its text is set in onBindHeaderViewHolder.
    return new RecyclerView.ViewHolder(new StickyHeaderListView(parent.getContext())) { };
  }

  @Override
  public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    ((StickyHeaderListView) holder.itemView).setHeaderText(loyaltyData.getHeadline());
  }
}
