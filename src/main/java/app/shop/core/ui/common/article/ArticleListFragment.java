/*
 * Abstract base for fragments that list articles and react to favourites and cart changes. The
 * managers are public fields that are assigned from outside, and two of them are also exposed
 * through getters.
 */
package app.shop.core.ui.common.article;

import android.content.Context;

import app.shop.core.BaseFragment;
import app.shop.core.data.ShopRepository;
import app.shop.core.listener.CartChangeListener;
import app.shop.core.manager.CartManager;
import app.shop.core.manager.FavoritesManager;
import at.billa.shopping.api.response.ArticleVO;
import at.billa.shopping.components.shoppinglist.data.ShoppingListRepo;
import at.billa.shopping.controller.AccountController;

import java.util.ArrayList;
import java.util.List;

/** Base of the fragments that list the customer's articles (favourites) with the cart button. */
public abstract class ArticleListFragment extends BaseFragment implements FavoritesManager.Listener, CartChangeListener {

  public FavoritesManager favoritesManager;
  public CartManager cartManager;
  public ShopRepository articleManager;
  public ShoppingListRepo listManager;
  public AccountController accountManager;

  public CartManager getCartManager() {
    return cartManager;
  }

  public FavoritesManager getFavoritesManager() {
    return favoritesManager;
  }

  /**
   * Puts a copy of the list into the adapter and redraws every row; the adapter's cart is not set
   * here, because this adapter reads the cart itself on each bind.
   */
  public void showArticles(ArticleAdapter adapter, List<ArticleVO> articles) {
    adapter.articles = new ArrayList<>(articles);
    adapter.notifyDataSetChanged();
  }

  /**
   * A static pass-through to the inherited showMaxWeightExceeded, so code without a fragment
   * instance can show the warning.
   */
  public static void showMaxWeightExceededWarning(Context context, Double exceededBy) {
    showMaxWeightExceeded(context, exceededBy);
  }
}
