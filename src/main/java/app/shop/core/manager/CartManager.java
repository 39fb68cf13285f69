package app.shop.core.manager;

import app.shop.core.listener.CartChangeListener;
import at.billa.shopping.api.CartListener;
import at.billa.shopping.api.response.BasketVO;
import at.billa.shopping.api.response.CartVO;
import at.billa.shopping.api.response.CartItemVO;
import at.billa.shopping.controller.BasketController;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * The customer's cart as the catalogue screens show it: the last cart the basket answered, and adding an article
 * (one quantity step) through the basket. Listeners hear of every new cart.
 */
public class CartManager {

  /** Operation codes of CartChangeListener.onCartChanged: the cart now weighs more than allowed, or it changed. */
  public static final int OPERATION_MAX_WEIGHT_EXCEEDED = 0;
  public static final int OPERATION_CHANGED = 1;

  private final BasketController basketController;
  /** One cart object, updated in place, so whoever holds it sees the newest. */
  private final CartVO cart = new CartVO();
  final List<Runnable> observers = new ArrayList<>();

  public CartManager(BasketController basketController) {
    this.basketController = basketController;
  }

  public CartVO getCart() {
    return cart;
  }

  public float quantity(String articleId) {
    for (CartItemVO item : cart.getCartItems()) {
      if (item.getArticleId().equals(articleId)) {
        return item.getQuantity();
      }
    }
    return 0f;
  }

  public void load() {
    Listener listener = new Listener(null);
    basketController.loadBasket(listener, listener);
  }

  /** Adds one quantity step of the article; the listener hears of the new cart. */
  public Disposable add(String articleId, String title, float step, CartChangeListener listener) {
    return change(articleId, title, quantity(articleId) + (step > 0 ? step : 1f), listener);
  }

  /** Sets the article's quantity in the cart (0 removes it); the listener hears of the new cart, or of the failure. */
  public Disposable change(String articleId, String title, float quantity, CartChangeListener listener) {
    Listener cartListener = new Listener(listener);
    return basketController.changeArticleAmount(articleId, title, Math.max(quantity, 0f), quantity(articleId), -1,
        false, cartListener, cartListener, true);
  }

  private final class Listener implements CartListener, BasketController.BasketListener {
    private final CartChangeListener listener;

    Listener(CartChangeListener listener) {
      this.listener = listener;
    }

    /** The cart is unchanged: the listener (the screen) tells of the failure. */
    @Override
    public void onError(int reason, Throwable cause) {
      if (listener != null) {
        listener.onCartError(reason, cause);
      }
    }

    @Override
    public void onBasketLoaded(BasketVO basketVO, boolean isOnline, int dataSource) {
    }

    @Override
    public void onCartLoaded(CartVO newCart, boolean changed, int itemCount) {
      cart.setCartId(newCart.getCartId());
      cart.setCartItems(newCart.getCartItems());
      cart.setMaxWeightExceededBy(newCart.getMaxWeightExceededBy());
      for (Runnable observer : new ArrayList<>(observers)) {
        observer.run();
      }
      if (listener != null) {
        Double exceededBy = newCart.getMaxWeightExceededBy();
        listener.onCartChanged(cart, changed,
            exceededBy != null && exceededBy > 0 ? OPERATION_MAX_WEIGHT_EXCEEDED : OPERATION_CHANGED);
      }
    }
  }
}
