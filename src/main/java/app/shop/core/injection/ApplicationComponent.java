/*
 * Extends the catalogue component with providers under the names the search screen uses. It also
 * adds a network monitor built at once, the shop API and a way to build search loaders.
 */
package app.shop.core.injection;

import android.app.Application;

import app.shop.core.data.ShopRepository;
import app.shop.core.di.ShopComponent;
import app.shop.core.loader.SearchLoader;
import app.shop.core.loader.tracking.Tracker;
import app.shop.core.manager.CartManager;
import app.shop.core.util.NetworkMonitor;
import at.billa.shopping.api.CatalogueApi;
import at.billa.shopping.components.shoppinglist.data.ShoppingListRepo;
import at.billa.shopping.controller.AccountController;
import at.billa.shopping.controller.BasketController;
import at.billa.shopping.controller.TokenController;
import at.billa.shopping.controller.tracking.ScreenTracker;
import at.billa.shopping.sharedprefs.UserSharedPreferences;

import javax.inject.Provider;

/** The search screen's view of the catalogue component: its repositories, the shop API and the search loader. */
public class ApplicationComponent extends ShopComponent {

  /**
   * Field initializers run after ShopComponent's constructor, so these aliases pick up providers
   * that already exist and hand out the same singletons.
   */
  public final Provider<ShopRepository> articleRepositoryProvider = this::shopRepository;
  public final Provider<CartManager> cartRepositoryProvider = cartManagerProvider;
  public final Provider<Tracker> trackingServiceProvider = trackerProvider;
  public final Provider<UserSharedPreferences> preferencesProvider = this::preferences;
  public final Provider<NetworkMonitor> networkMonitorProvider;
  private final CatalogueApi api;

  public ApplicationComponent(Application application, CatalogueApi api, BasketController basketController,
      TokenController tokenController, UserSharedPreferences preferences, ShoppingListRepo listManager,
      AccountController accountController, ScreenTracker screenTracker) {
    super(application, api, basketController, tokenController, preferences, listManager, accountController,
        screenTracker);
    this.api = api;
    // Created once here, so every loader this component builds shares one monitor.
    NetworkMonitor monitor = new NetworkMonitor(application);
    networkMonitorProvider = () -> monitor;
  }

  /** Loads the customer's cart once, so the article rows show what it holds. */
  public void initialize() {
    // The first get creates the shared CartManager; its load result fills the cart object that
    // quantity() and the screens read.
    cartManagerProvider.get().load();
  }

  public CatalogueApi provideShopService() {
    return api;
  }

  public SearchLoader provideSearchLoader() {
    // Builds a new loader on each call, over the shared API, preferences and monitor.
    return new SearchLoader(api, preferences(), networkMonitorProvider.get());
  }
}
