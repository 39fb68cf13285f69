/*
 * Keeps listeners informed of the stored delivery area and a summary of the shared cart.
 * Registering notifyListeners with CartManager ties updates to each loaded cart. Both values are
 * read afresh for each call.
 */
package app.shop.core.manager;

import app.shop.core.state.model.DataState;
import app.shop.core.ui.common.model.CartSummary;
import at.billa.shopping.api.response.DistributorVO;
import at.billa.shopping.sharedprefs.UserSharedPreferences;

import java.util.ArrayList;
import java.util.List;

/** The chosen delivery area and the cart's summary; a listener hears the state when added and on every cart change. */
public class DistributorManager {

  public interface Listener {
    void onStateChanged(DataState<DistributorVO> distributorState, DataState<CartSummary> cartState);
  }

  public final List<Listener> listeners = new ArrayList<>();
  private final UserSharedPreferences preferences;
  private final CartManager cartManager;

  public DistributorManager(UserSharedPreferences preferences, CartManager cartManager) {
    this.preferences = preferences;
    this.cartManager = cartManager;
    cartManager.observers.add(this::notifyListeners);
  }

  public void addListener(Listener listener) {
    // A listener added twice is kept once but is still told the current state again.
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
    notify(listener);
  }

  private void notifyListeners() {
    // Iterates a copy, so a listener may add or remove listeners during its callback.
    for (Listener listener : new ArrayList<>(listeners)) {
      notify(listener);
    }
  }

  private void notify(Listener listener) {
    listener.onStateChanged(new DataState<>(preferences.getDistributor()),
        new DataState<>(new CartSummary(cartManager.getCart())));
  }
}
