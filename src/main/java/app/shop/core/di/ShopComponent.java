/*
 * Builds the catalogue screens' shared objects from services passed in, each behind a provider.
 * Most of them are lazy singletons, created on the first get and returned after that.
 * DistributorManager and FavoritesManager reuse the one CartManager and UserSession. The subclass
 * ApplicationComponent exposes these objects under further names.
 */
package app.shop.core.di;

import android.app.Application;

import app.shop.core.data.ShopRepository;
import app.shop.core.loader.tracking.Tracker;
import app.shop.core.manager.CartManager;
import app.shop.core.manager.DistributorManager;
import app.shop.core.manager.FavoritesManager;
import app.shop.core.manager.UserSession;
import at.billa.shopping.api.CatalogueApi;
import at.billa.shopping.components.shoppinglist.data.ShoppingListRepo;
import at.billa.shopping.controller.AccountController;
import at.billa.shopping.controller.BasketController;
import at.billa.shopping.controller.TokenController;
import at.billa.shopping.controller.tracking.ScreenTracker;
import at.billa.shopping.sharedprefs.UserSharedPreferences;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

/**
 * The catalogue screens' component (article groups, favourites): singletons over the shop's own services (the shop
 * API, basket, login, preferences, shopping list), held by the app component.
 */
public class ShopComponent {

  public final Provider<Tracker> trackerProvider;
  public final Provider<UserSession> userSessionProvider;
  public final Provider<DistributorManager> distributorManagerProvider;
  public final Provider<FavoritesManager> favoritesManagerProvider;
  public final Provider<CartManager> cartManagerProvider;
  public final Provider<ShopRepository> articleManagerProvider;
  public final Provider<AccountController> accountManagerProvider;
  private final UserSharedPreferences preferences;
  private final ShoppingListRepo listManager;

  public ShopComponent(Application application, CatalogueApi api, BasketController basketController,
      TokenController tokenController, UserSharedPreferences preferences, ShoppingListRepo listManager,
      AccountController accountController, ScreenTracker screenTracker) {
    this.preferences = preferences;
    this.listManager = listManager;
    // DoubleCheck.provider creates the object on its first get and returns that same instance on
    // every later one.
    trackerProvider = DoubleCheck.provider(() -> new Tracker(screenTracker));
    userSessionProvider = DoubleCheck.provider(() -> new UserSession(tokenController));
    cartManagerProvider = DoubleCheck.provider(() -> new CartManager(basketController));
    // Reads cartManagerProvider inside the lambda, so that provider is assigned first; the
    // DistributorManager then observes the same cart the screens change.
    distributorManagerProvider = DoubleCheck.provider(() -> new DistributorManager(preferences, cartManagerProvider.get()));
    // Uses the shared UserSession, and the application serves as the manager's context.
    favoritesManagerProvider = DoubleCheck.provider(() -> new FavoritesManager(application, userSessionProvider.get(), api));
    articleManagerProvider = DoubleCheck.provider(() -> new ShopRepository(api));
    // Not cached: it returns the controller passed in, which is already a single object.
    accountManagerProvider = () -> accountController;
  }

  public ShopRepository shopRepository() {
    return articleManagerProvider.get();
  }

  /**
   * preferences and listManager are returned as passed, with no provider.
   */
  public UserSharedPreferences preferences() {
    return preferences;
  }

  public ShoppingListRepo listManager() {
    return listManager;
  }
}
