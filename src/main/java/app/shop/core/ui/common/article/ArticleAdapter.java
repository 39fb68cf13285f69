/*
 * Specializes the base article adapter for an ArticleListFragment by building its two handlers: a
 * tap opens the article's detail screen, and the cart button adds the article through the
 * CartManager with the fragment as cart listener.
 */
package app.shop.core.ui.common.article;

import app.shop.core.manager.CartManager;
import app.shop.core.manager.FavoritesManager;
import at.billa.shopping.components.articledetail.ArticleDetailActivity;

import io.reactivex.disposables.CompositeDisposable;

/** The article rows of an ArticleListFragment: a tap opens the article, the cart button adds it to the cart. */
public class ArticleAdapter extends app.shop.core.ui.common.base.ArticleAdapter {

  private final CartManager cartManager;

  public ArticleAdapter(ArticleListFragment fragment, CartManager cartManager, FavoritesManager favoritesManager,
      CompositeDisposable disposables) {
    super(fragment, article -> fragment.startActivity(ArticleDetailActivity.Companion.newIntent(fragment.requireContext(),
        article, article.getTitle())), article -> cartManager.add(article.getArticleId(), article.getTitle(),
        article.getQuantityStep(), fragment), disposables);
    this.cartManager = cartManager;
  }

  @Override
  public void onBindViewHolder(Holder holder, int position) {
    // The cart is fetched on every bind, so each button's quantity follows the manager's current
    // cart.
    cart = cartManager.getCart();
    super.onBindViewHolder(holder, position);
  }
}
