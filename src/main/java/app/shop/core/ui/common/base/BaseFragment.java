/*
 * Abstract base for article list screens. It holds the repository, cart manager, tracker,
 * preferences, API and network monitor as public fields that are assigned from outside, and it
 * builds the two handlers a base ArticleAdapter needs. setArticles gives the adapter a copy of the
 * articles together with the current cart.
 */
package app.shop.core.ui.common.base;

import app.shop.core.data.ShopRepository;
import app.shop.core.listener.CartChangeListener;
import app.shop.core.loader.tracking.Tracker;
import app.shop.core.manager.CartManager;
import app.shop.core.util.NetworkMonitor;
import at.billa.shopping.api.CatalogueApi;
import at.billa.shopping.api.response.ArticleVO;
import at.billa.shopping.components.articledetail.ArticleDetailActivity;
import at.billa.shopping.sharedprefs.UserSharedPreferences;

import java.util.ArrayList;
import java.util.List;

/** Base of the fragments that list articles: a tap opens the article, the cart button adds it to the cart. */
public abstract class BaseFragment extends app.shop.core.BaseFragment {

  public ShopRepository articleRepository;
  public CartManager cartRepository;
  public Tracker trackingService;
  public UserSharedPreferences preferences;
  public CatalogueApi shopService;
  public NetworkMonitor networkMonitor;

  @Override
  public Tracker getTracker() {
    return trackingService;
  }

  public CartManager getCartManager() {
    return cartRepository;
  }

  public ArticleAdapter.ClickHandler getArticleClickHandler() {
    return article -> startActivity(ArticleDetailActivity.Companion.newIntent(requireContext(), article, article.getTitle()));
  }

  public ArticleAdapter.CartHandler getCartButtonHandler() {
    // The fragment is passed as cart listener only when it implements CartChangeListener;
    // otherwise null goes to add.
    return article -> cartRepository.add(article.getArticleId(), article.getTitle(), article.getQuantityStep(),
        this instanceof CartChangeListener ? (CartChangeListener) this : null);
  }

  public void setArticles(ArticleAdapter adapter, List<ArticleVO> articles) {
    adapter.articles = new ArrayList<>(articles);
    // Taking the cart together with the list keeps the buttons' quantities in step with the rows
    // shown; cartRepository must already be set here.
    adapter.cart = cartRepository.getCart();
    adapter.notifyDataSetChanged();
  }

  /** Back from the screen: it closes. */
  public void onNavigateBack() {
    requireActivity().finish();
  }
}
