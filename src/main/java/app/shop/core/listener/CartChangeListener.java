package app.shop.core.listener;

import at.billa.shopping.api.response.CartVO;

/** Told of the cart an article change answered (operation 0: the cart's maximum weight is exceeded), or of its failure. */
public interface CartChangeListener {

  void onCartChanged(CartVO cart, boolean success, int operation);

  void onCartError(int reason, Throwable error);
}
