package app.shop.core.ui.common.model;

import at.billa.shopping.api.response.CartItemVO;
import at.billa.shopping.api.response.CartVO;

/** What the cart holds: the number of articles (positions) and of pieces. */
public class CartSummary {

  public final int articleCount;
  public final float quantity;

  public CartSummary(CartVO cart) {
    float sum = 0f;
    for (CartItemVO item : cart.getCartItems()) {
      sum += item.getQuantity();
    }
    articleCount = cart.getCartItems().size();
    quantity = sum;
  }
}
