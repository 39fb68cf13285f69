package at.billa.shopping.api;

import at.billa.shopping.api.response.CartVO;

/** Told when a call that touches the cart starts and when the cart came back; both do nothing unless overridden. */
public interface CartListener {

  default void onCartLoading() {
  }

  default void onCartLoaded(CartVO cart, boolean changed, int itemCount) {
  }
}
