/*
 * A RecyclerView adapter for article rows that binds each ArticleVO's texts and labels the cart
 * button with the quantity found in the public cart field. Callers fill articles and cart and then
 * notify it. Taps go to the ClickHandler, and each cart press's Disposable goes into the shared
 * CompositeDisposable so that its owner can dispose it.
 */
package app.shop.core.ui.common.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import at.billa.service.R;
import at.billa.shopping.api.response.ArticleVO;
import at.billa.shopping.api.response.CartItemVO;
import at.billa.shopping.api.response.CartVO;
import at.billa.shopping.components.general.helper.QuantityFormatter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/** Article rows: title, description, price and a cart button showing how many the cart holds. */
public class ArticleAdapter extends RecyclerView.Adapter<ArticleAdapter.Holder> {

  public interface ClickHandler {
    void onArticleClick(ArticleVO article);
  }

  public interface CartHandler {
    /**
     * Returns the add's subscription so the adapter can hand it to the shared disposables.
     */
    Disposable onAddToCart(ArticleVO article);
  }

  /**
   * Starts empty rather than null, so getItemCount works before the first list arrives.
   */
  public List<ArticleVO> articles = new ArrayList<>();
  /**
   * May stay null; then every button shows the add-to-cart text.
   */
  public CartVO cart;
  private final ClickHandler clickHandler;
  private final CartHandler cartHandler;
  private final CompositeDisposable disposables;

  public ArticleAdapter(Fragment fragment, ClickHandler clickHandler, CartHandler cartHandler,
      CompositeDisposable disposables) {
    this.clickHandler = clickHandler;
    this.cartHandler = cartHandler;
    this.disposables = disposables;
  }

  @Override
  public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_catalogue_article, parent, false));
  }

  @Override
  public void onBindViewHolder(Holder holder, int position) {
    ArticleVO article = articles.get(position);
    holder.title.setText(article.getTitle());
    holder.description.setText(article.getDescription());
    holder.price.setText(holder.itemView.getContext().getString(R.string.catalogue_price, article.getPrice()));
    float quantity = 0f;
    if (cart != null) {
      // The whole cart is scanned and the last item with a matching article id wins; e.g. two
      // items for one id with 1 and 3 give 3.
      for (CartItemVO item : cart.getCartItems()) {
        if (item.getArticleId().equals(article.getArticleId())) {
          quantity = item.getQuantity();
        }
      }
    }
    // A quantity above 0 is formatted with the article's quantity step into the in-cart text,
    // while 0 shows the add text.
    holder.add.setText(quantity > 0 ? holder.itemView.getContext().getString(R.string.catalogue_in_cart,
        QuantityFormatter.format(quantity, article.getQuantityStep())) : holder.itemView.getContext().getString(R.string.catalogue_add_to_cart));
    holder.itemView.setOnClickListener(v -> clickHandler.onArticleClick(article));
    // Every press adds a new subscription, so repeated presses each start their own add.
    holder.add.setOnClickListener(v -> disposables.add(cartHandler.onAddToCart(article)));
  }

  @Override
  public int getItemCount() {
    return articles.size();
  }

  public static final class Holder extends RecyclerView.ViewHolder {
    final TextView title;
    final TextView description;
    final TextView price;
    final Button add;

    /**
     * The four views are looked up once per row view, so binding does not search the layout again.
     */
    Holder(View view) {
      super(view);
      title = view.findViewById(R.id.catalogue_article_title);
      description = view.findViewById(R.id.catalogue_article_description);
      price = view.findViewById(R.id.catalogue_article_price);
      add = view.findViewById(R.id.catalogue_article_add);
    }
  }
}
