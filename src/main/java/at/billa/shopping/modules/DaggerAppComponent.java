/*
 * Implements AppComponent. The constructor wires one Provider per binding, and most of them are
 * wrapped so that the first get builds the object and later gets return it. Each inject method
 * copies those objects into the target's fields, and some create fresh uncached services or use
 * cases per call. Providers reference one another, so building one object lazily builds everything
 * it depends on, all rooted in the single Application passed to the Builder. The shopC screens'
 * bindings sit in the inner ShopC holder, and the catalogue component is created on first request
 * and kept.
 */
package at.billa.shopping.modules;

import android.app.Application;

import at.billa.shopping.BaseActivity;
import at.billa.shopping.BillaApplication;
import at.billa.shopping.api.AccountApi;
import at.billa.shopping.api.ShoppingListApi;
import at.billa.shopping.components.shoppinglist.data.ShoppingListFromDbMapper_Factory;
import at.billa.shopping.components.shoppinglist.data.ShoppingListLocalDataSource_Factory;
import at.billa.shopping.components.shoppinglist.data.ShoppingListRemoteDataSource_Factory;
import at.billa.shopping.components.shoppinglist.data.ShoppingListRepo;
import at.billa.shopping.components.shoppinglist.data.ShoppingListRepo_Factory;
import at.billa.shopping.components.shoppinglist.data.ShoppingListSyncWorker_Factory_Factory;
import at.billa.shopping.components.shoppinglist.data.ShoppingListToDbMapper_Factory;
import at.billa.shopping.db.BillaDb;
import at.billa.shopping.controller.AccountController;
import at.billa.shopping.controller.tracking.OneSignalPushTracker;
import at.billa.shopping.controller.tracking.ScreenTracker;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import retrofit2.Retrofit;

/** AppComponent's implementation, in the form Dagger generates it: one provider per binding, singletons cached. */
public final class DaggerAppComponent implements AppComponent {

  private final Provider<ScreenTracker> screenTrackerProvider;
  /**
   * Built from the cached screen tracker provider, so the push tracker and every activity share
   * one ScreenTracker.
   */
  private final Provider<OneSignalPushTracker> oneSignalPushTrackerProvider;
  private final Provider<BillaWorkerFactory> billaWorkerFactoryProvider;
  private final Provider<Retrofit> retrofitProvider;
  private final Provider<AccountApi> accountApiProvider;
  private final Provider<AccountController> accountControllerProvider;
  private final Provider<BillaDb> billaDbProvider;
  private final Provider<ShoppingListApi> shoppingListApiProvider;
  /**
   * Shared by the shopping-list fragments, the sync worker's factory and the catalogue component,
   * since all of them read this one cached provider.
   */
  private final Provider<ShoppingListRepo> shoppingListRepoProvider;

  // shop: account, addresses, login, loyalty club, zip search, settings (shopA)
  private final Provider<at.billa.shopping.controller.TokenController> tokenControllerProvider;
  private final Provider<at.billa.shopping.api.AddressApi> addressApiProvider;
  private final Provider<at.billa.shopping.api.CustomerApi> customerApiProvider;
  private final Provider<at.billa.shopping.repos.CustomerRepository> customerRepositoryProvider;
  private final Provider<at.billa.shopping.components.general.model.AddressFlowModel> addressFlowModelProvider;
  private final Provider<at.billa.shopping.controller.CustomerController> customerControllerProvider;
  private final Provider<at.billa.shopping.sharedprefs.UserSharedPreferences> userSharedPreferencesProvider;
  private final Provider<at.billa.shopping.sharedprefs.AppSharedPreferences> appSharedPreferencesProvider;
  private final Provider<at.billa.shopping.api.DistributorApi> distributorApiProvider;
  private final Provider<at.billa.shopping.controller.DeliveryController> deliveryControllerProvider;
  private final Provider<at.billa.shopping.common.BaseUrlProvider> baseUrlProviderProvider;

  private ShopC shopC;

  /**
   * Nothing is built here, only wired: objects come into being on their first get. Assignment
   * order matters only where a provider field's value is passed directly instead of being read
   * inside a lambda at get time.
   */
  private DaggerAppComponent(Application application) {
    screenTrackerProvider = singleton(() -> new ScreenTracker(application));
    oneSignalPushTrackerProvider = singleton(() -> new OneSignalPushTracker(application, screenTrackerProvider.get()));
    // One Retrofit client per component. Every API service in this class, cached or not, is
    // created from it.
    retrofitProvider = singleton(() -> AppModule.provideRetrofit(application));
    accountApiProvider = singleton(() -> AppModule.provideAccountApi(retrofitProvider.get()));
    accountControllerProvider = singleton(() -> new AccountController(application, accountApiProvider.get()));
    billaDbProvider = singleton(() -> AppModule.provideBillaDb(application));
    shoppingListApiProvider = singleton(() -> AppModule.provideShoppingListApi(retrofitProvider.get()));
    // shoppingListApiProvider is passed as a value rather than read in a lambda, so it must be
    // assigned above this line. The DAO is requested only when the repository is first built.
    shoppingListRepoProvider = singleton(ShoppingListRepo_Factory.create(
      ShoppingListLocalDataSource_Factory.create(() -> AppModule.provideShoppingListDao(billaDbProvider.get())),
      ShoppingListRemoteDataSource_Factory.create(shoppingListApiProvider),
      ShoppingListToDbMapper_Factory.create(), ShoppingListFromDbMapper_Factory.create(), () -> application));
    // shoppingListRepoProvider is handed over by value here, so it must already be assigned. The
    // worker factory is cached, so the application receives the same one on every inject.
    billaWorkerFactoryProvider = singleton(() -> new BillaWorkerFactory(AppModule.provideWorkerFactories(
      ShoppingListSyncWorker_Factory_Factory.create(shoppingListRepoProvider))));
    // shop: account, addresses, login, loyalty club, zip search, settings (shopA)
    tokenControllerProvider = singleton(() -> new at.billa.shopping.controller.TokenController(application));
    // These services are created from the cached Retrofit client and then cached themselves, so
    // repeated injections share them.
    addressApiProvider = singleton(() -> retrofitProvider.get().create(at.billa.shopping.api.AddressApi.class));
    customerApiProvider = singleton(() -> retrofitProvider.get().create(at.billa.shopping.api.CustomerApi.class));
    // Built without arguments and cached, so every screen and use case that takes the customer
    // repository gets the same instance.
    customerRepositoryProvider = singleton(at.billa.shopping.repos.CustomerRepository::new);
    // One address-flow model is shared by both address fragments and the checkout fragment.
    addressFlowModelProvider = singleton(at.billa.shopping.components.general.model.AddressFlowModel::new);
    customerControllerProvider = singleton(() -> new at.billa.shopping.controller.CustomerController(application,
      customerApiProvider.get(), customerRepositoryProvider.get(), tokenControllerProvider.get()));
    userSharedPreferencesProvider = singleton(() -> new at.billa.shopping.sharedprefs.UserSharedPreferences(application));
    appSharedPreferencesProvider = singleton(() -> new at.billa.shopping.sharedprefs.AppSharedPreferences(application));
    distributorApiProvider = singleton(() -> retrofitProvider.get().create(at.billa.shopping.api.DistributorApi.class));
    // Cached, so the zip search, day-slot and collect-area fragments all receive this one
    // controller.
    deliveryControllerProvider = singleton(() -> new at.billa.shopping.controller.DeliveryController(application,
      distributorApiProvider.get(), userSharedPreferencesProvider.get()));
    baseUrlProviderProvider = singleton(() -> new at.billa.shopping.common.BaseUrlProvider(application));

    // Must run after the shared providers above are assigned. ShopC copies tokenControllerProvider
    // and both preference providers by value, and would hold null if created earlier.
    shopC = new ShopC(application);
    // Kept for shopComponent, which builds the catalogue component lazily and needs the
    // application then.
    catalogueApplication = application; // shop: catalogue
  }

  public static AppComponent.Builder builder() {
    return new Builder();
  }

  /**
   * DoubleCheck runs the wrapped provider on the first get only, under a lock, and returns that
   * same result on every later get.
   */
  private static <T> Provider<T> singleton(Provider<T> provider) {
    return DoubleCheck.provider(provider);
  }

  @Override
  public void inject(BillaApplication application) {
    // Both are singletons, so injecting the application again sets the same instances.
    application.setWorkerFactory(billaWorkerFactoryProvider.get());
    application.setOneSignalPushTracker(oneSignalPushTrackerProvider.get());
  }

  @Override
  public void inject(BaseActivity activity) {
    activity.accountController = accountControllerProvider.get();
    activity.tracker = screenTrackerProvider.get();
  }

  @Override
  public ScreenTracker screenTracker() {
    return screenTrackerProvider.get();
  }

  // shop: account, addresses, login, loyalty club, zip search, settings (shopA)
  @Override
  public void inject(at.billa.shopping.components.general.ui.BillaStatusView view) {
    view.tokenController = tokenControllerProvider.get();
  }

  @Override
  public void inject(at.billa.shopping.components.addressinput.AddressInputActivity activity) {
    activity.userSharedPreferences = userSharedPreferencesProvider.get();
    // Each injection builds a new use case over the shared customer API and repository, as
    // addressUseCase() does.
    activity.getCustomerUseCase = new at.billa.shopping.domain.usecases.AddressUseCase(customerApiProvider.get(),
      customerRepositoryProvider.get());
  }

  /**
   * Shared by both address fragments. The field named addressController receives the token
   * controller, and all four values are component singletons.
   */
  private void injectAddressInput(at.billa.shopping.components.addressinput.AbstractAddressInputFragment fragment) {
    fragment.addressApi = addressApiProvider.get();
    fragment.addressController = tokenControllerProvider.get();
    fragment.customerRepository = customerRepositoryProvider.get();
    fragment.addressFlowModel = addressFlowModelProvider.get();
  }

  @Override
  public void inject(at.billa.shopping.components.addressinput.AddressInputFragment fragment) {
    injectAddressInput(fragment);
  }

  @Override
  public void inject(at.billa.shopping.components.account.AccountInputFragment fragment) {
    // The shared address fields come first. The account fragment then receives its extra
    // controller and preferences.
    injectAddressInput(fragment);
    fragment.customerController = customerControllerProvider.get();
    fragment.appSharedPreferences = appSharedPreferencesProvider.get();
  }

  @Override
  public void inject(at.billa.shopping.components.zipsearch.ZipSearchFragment fragment) {
    // zipApi takes the distributor service, zipController the delivery controller,
    // selectionController the token controller and sharedPrefs the user preferences. All of them
    // are cached instances.
    fragment.zipApi = distributorApiProvider.get();
    fragment.zipController = deliveryControllerProvider.get();
    fragment.selectionController = tokenControllerProvider.get();
    fragment.sharedPrefs = userSharedPreferencesProvider.get();
  }

  @Override
  public void inject(at.billa.shopping.components.licenses.LicensesFragment fragment) {
    // nothing to inject
  }

  @Override
  public at.billa.shopping.api.CustomerApi customerApi() {
    return customerApiProvider.get();
  }

  @Override
  public void inject(at.billa.shopping.components.joe.login.JoeLoginActivity activity) {
    activity.baseUrlProvider = baseUrlProviderProvider.get();
    // A new service per injection. The factory below captures it, so every view model that factory
    // makes uses this one service.
    at.billa.shopping.api.JoeApi joeApi = retrofitProvider.get().create(at.billa.shopping.api.JoeApi.class);
    // The factory builds the login view model for any requested class. A new mapper is made per
    // view model, while the customer repository is the cached instance fetched at each create
    // call.
    activity.viewModelFactory = new androidx.lifecycle.ViewModelProvider.Factory() {
      @Override
      @SuppressWarnings("unchecked")
      public <T extends androidx.lifecycle.ViewModel> T create(Class<T> modelClass) {
        return (T) new at.billa.shopping.components.joe.login.JoeLoginViewModel(joeApi,
          at.billa.shopping.components.joe.login.models.AuthenticateWithJoeMapper_Factory.newInstance(),
          customerRepositoryProvider.get());
      }
    };
  }

  @Override
  public at.billa.shopping.api.SettingsApi settingsApi() {
    // Not cached: each call creates a new service from the shared Retrofit client, and loginApi,
    // balanceApi, orderApi and voucherApi behave the same way.
    return retrofitProvider.get().create(at.billa.shopping.api.SettingsApi.class);
  }

  @Override
  public at.billa.shopping.api.BalanceApi balanceApi() {
    return retrofitProvider.get().create(at.billa.shopping.api.BalanceApi.class);
  }

  @Override
  public at.billa.shopping.sharedprefs.AppSharedPreferences appSharedPreferences() {
    return appSharedPreferencesProvider.get();
  }

  @Override
  public void inject(at.billa.shopping.components.roundingsetting.ui.RoundingSettingActivity activity) {
    // nothing to inject
  }

  @Override
  public void injectDeliveryPass(at.billa.shopping.components.deliverypass.DeliveryPassActivity activity) {
    // nothing to inject
  }

  @Override
  public at.billa.shopping.api.LoginApi loginApi() {
    return retrofitProvider.get().create(at.billa.shopping.api.LoginApi.class);
  }

  @Override
  public at.billa.shopping.api.AddressApi addressApi() {
    return addressApiProvider.get();
  }

  @Override
  public at.billa.shopping.controller.TokenController tokenController() {
    return tokenControllerProvider.get();
  }

  // shopB: shopping list, store finder, article screens
  @Override
  public void inject(at.billa.shopping.components.shoppinglist.ui.ShoppingListFragment fragment) {
    // Both shopping-list fragments get the cached repository, the same one the sync worker's
    // factory and the catalogue component receive.
    fragment.repo = shoppingListRepoProvider.get();
  }

  @Override
  public void inject(at.billa.shopping.components.shoppinglist.ui.ShoppingListSearchFragment fragment) {
    fragment.repo = shoppingListRepoProvider.get();
  }

  // shop: brands, dynamic web view (w1)
  @Override
  public void inject(at.billa.shopping.components.brands.BrandsFragment fragment) {
    // Unscoped: each injection creates a new brands service through the module method.
    fragment.brandsApi = AppModule.provideBrandsApi(retrofitProvider.get());
  }

  // shop: main, basket, checkout and the other order screens (shopC)
  /** The bindings of the shopC screens, singletons of the component. */
  private final class ShopC {
    final Provider<at.billa.shopping.api.ApiService> apiService;
    final Provider<at.billa.shopping.api.CheckoutApi> checkoutApi;
    final Provider<at.billa.shopping.api.ContentApi> contentApi;
    final Provider<at.billa.shopping.controller.TokenController> tokenController;
    final Provider<at.billa.shopping.sharedprefs.UserSharedPreferences> userPrefs;
    final Provider<at.billa.shopping.sharedprefs.AppSharedPreferences> appPrefs;
    final Provider<at.billa.shopping.controller.BasketController> basketController;

    ShopC(Application application) {
      apiService = singleton(() -> AppModule.provideApiService(retrofitProvider.get()));
      checkoutApi = singleton(() -> AppModule.provideCheckoutApi(retrofitProvider.get()));
      contentApi = singleton(() -> AppModule.provideContentApi(retrofitProvider.get()));
      tokenController = tokenControllerProvider;
      userPrefs = userSharedPreferencesProvider;
      appPrefs = appSharedPreferencesProvider;
      // userPrefs is read inside the lambda, when the controller is first built. The basket
      // service made here belongs to this controller alone and is separate from the ones the
      // coupon dialog gets.
      basketController = singleton(() -> new at.billa.shopping.controller.BasketController(application,
        AppModule.provideBasketApi(retrofitProvider.get()), userPrefs.get()));
    }
  }

  @Override
  public void inject(at.billa.shopping.components.main.MainActivity activity) {
    // The application comes from the activity rather than from the component. Only PushService
    // uses it, and a new PushService is built at each injection.
    Application application = activity.getApplication();
    activity.apiService = shopC.apiService.get();
    activity.userSharedPreferences = shopC.userPrefs.get();
    activity.appSharedPreferences = shopC.appPrefs.get();
    activity.checkoutApi = shopC.checkoutApi.get();
    activity.tokenController = shopC.tokenController.get();
    activity.pushService = new at.billa.shopping.components.push.PushService(application);
    // shopC.appPrefs and shopC.tokenController are cached, so the overlay displayer and data
    // policy manager receive the same instances as the activity's own fields.
    activity.overlayDisplayer = new at.billa.shopping.components.contentpage.OverlayDisplayer(shopC.appPrefs.get(),
      shopC.tokenController.get());
    // A new factory per injection, holding the cached API service and token controller, so its
    // view models share them with the activity.
    activity.viewModelFactory = new ActivityComponent(shopC.apiService.get(), shopC.tokenController.get());
    activity.dataPolicyManager = new at.billa.shopping.utils.DataPolicyManager(shopC.appPrefs.get());
  }

  @Override
  public void injectContentPage(at.billa.shopping.components.contentpage.ContentPageActivity activity) {
    // Both content-page activities receive one cached content service.
    activity.contentApi = shopC.contentApi.get();
  }

  @Override
  public void injectContentPageOverlay(at.billa.shopping.components.contentpage.ContentPageOverlayActivity activity) {
    activity.contentApi = shopC.contentApi.get();
  }

  @Override
  public at.billa.shopping.controller.BasketController basketController() {
    return shopC.basketController.get();
  }

  @Override
  public void inject(at.billa.shopping.components.basket.coupon.CouponAddDialog dialog) {
    // Each injection builds a new coupon repository and a new basket service, paired with the
    // single cached basket controller.
    dialog.couponRepository = new at.billa.shopping.repos.CouponRepository(
      AppModule.provideBasketApi(retrofitProvider.get()), shopC.basketController.get());
    dialog.tracker = screenTrackerProvider.get();
  }

  @Override
  public void inject(at.billa.shopping.components.basket.coupon.CouponOrBonRemoveDialog dialog) {
    dialog.basketController = shopC.basketController.get();
  }

  private static final class Builder implements AppComponent.Builder {

    private Application application;

    @Override
    public Builder application(Application application) {
      this.application = application;
      return this;
    }

    @Override
    public AppComponent build() {
      // A builder without an application fails here, before any provider could try to use a null
      // application.
      if (application == null) {
        throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(application);
    }
  }

  // shop: store finder
  @Override
  public void inject(at.billa.shopping.components.storefinder.ui.StoreFinderFragment fragment) {
    // Unscoped: a new store service per injection.
    fragment.storeApi = AppModule.provideStoreApi(retrofitProvider.get());
  }

  // shop: orders (order history, receipts, bons, flyers, loyalty products, widget)
  @Override
  public void inject(at.billa.shopping.components.historicorders.list.HistoricOrdersActivity activity) {
    // nothing to inject
  }

  @Override
  public void inject(at.billa.shopping.components.historicorders.detail.HistoricOrderDetailActivity activity) {
    // nothing to inject
  }

  @Override
  public void inject(at.billa.shopping.components.vouchers.ui.VouchersActivity activity) {
    // nothing to inject
  }

  @Override
  public void inject(at.billa.shopping.components.vouchers.ui.VoucherDetailActivity activity) {
    // nothing to inject
  }

  @Override
  public void inject(at.billa.shopping.components.loyality.LoyaltyOverviewActivity activity) {
    // nothing to inject
  }

  @Override
  public void inject(at.billa.shopping.components.loyality.LoyaltyProductsFragment fragment) {
    // A new service per injection, created straight from Retrofit with no module method and no
    // cache.
    fragment.api = retrofitProvider.get().create(at.billa.shopping.api.ShoppingApi.class);
  }

  @Override
  public void inject(at.billa.shopping.components.widget.WidgetProvider provider) {
    // A new loyalty-card use case per injection over the cached customer API, alongside the shared
    // token controller.
    provider.getLoyaltyCardUseCase = new at.billa.shopping.components.loyaltycard.domain.GetLoyaltyCardUseCase(customerApiProvider.get());
    provider.tokenController = tokenControllerProvider.get();
  }

  @Override
  public at.billa.shopping.api.OrderApi orderApi() {
    return retrofitProvider.get().create(at.billa.shopping.api.OrderApi.class);
  }

  @Override
  public at.billa.shopping.api.VoucherApi voucherApi() {
    return retrofitProvider.get().create(at.billa.shopping.api.VoucherApi.class);
  }

  // shop: checkout (checkout, time slots, addresses, payment, service selection, pickup points)
  @Override
  public void inject(at.billa.shopping.components.checkout.ui.CheckoutFragment fragment) {
    // This is the same cached checkout service that checkoutApi() returns. The use case assigned
    // below is new at each injection.
    fragment.checkoutApi = shopC.checkoutApi.get();
    fragment.userSharedPreferences = userSharedPreferencesProvider.get();
    fragment.appSharedPreferences = appSharedPreferencesProvider.get();
    fragment.addressFlowModel = addressFlowModelProvider.get();
    fragment.addressUseCase = addressUseCase();
    fragment.customerRepository = customerRepositoryProvider.get();
  }

  @Override
  public void injectDaySlot(at.billa.shopping.components.dayslot.ui.DaySlotFragment fragment) {
    // The user preferences and delivery controller are the same instances the zip search and
    // collect-area fragments receive.
    fragment.prefs = userSharedPreferencesProvider.get();
    fragment.controller = deliveryControllerProvider.get();
  }

  @Override
  public void inject(at.billa.shopping.components.checkout.helper.PaymentActivity activity) {
    activity.userSharedPreferences = userSharedPreferencesProvider.get();
    // A new token repository per injection, wrapping the shared token controller.
    activity.customerTokenRepo = new at.billa.shopping.repos.CustomerTokenRepo(tokenControllerProvider.get());
    activity.baseUrlProvider = baseUrlProviderProvider.get();
  }

  @Override
  public void inject(at.billa.shopping.components.serviceselection.ServiceSelectionActivity activity) {
    activity.userSharedPreferences = userSharedPreferencesProvider.get();
  }

  @Override
  public void inject(at.billa.shopping.components.collectdetailarea.CollectDetailAreaFragment fragment) {
    // storeSettings receives the user preferences and distributorController the delivery
    // controller, both shared with the zip search and day-slot fragments.
    fragment.storeSettings = userSharedPreferencesProvider.get();
    fragment.distributorController = deliveryControllerProvider.get();
  }

  @Override
  public at.billa.shopping.domain.usecases.AddressUseCase addressUseCase() {
    // Not cached: a new use case each call, built over the shared customer API and repository.
    return new at.billa.shopping.domain.usecases.AddressUseCase(customerApiProvider.get(), customerRepositoryProvider.get());
  }

  @Override
  public at.billa.shopping.repos.CustomerRepository customerRepository() {
    return customerRepositoryProvider.get();
  }

  @Override
  public at.billa.shopping.sharedprefs.UserSharedPreferences userSharedPreferences() {
    return userSharedPreferencesProvider.get();
  }

  @Override
  public at.billa.shopping.api.DistributorApi distributorApi() {
    return distributorApiProvider.get();
  }

  @Override
  public at.billa.shopping.api.CheckoutApi checkoutApi() {
    // Returns the instance held in ShopC, the same one the main activity and checkout fragment
    // receive.
    return shopC.checkoutApi.get();
  }

  // shop: catalogue (article detail, groups, lists, search, favourites, filter, scanner)
  private final Application catalogueApplication;
  /**
   * Null until the first shopComponent call, and written and read only inside that synchronized
   * method.
   */
  private app.shop.core.injection.ApplicationComponent catalogue;

  @Override
  public synchronized app.shop.core.injection.ApplicationComponent shopComponent() {
    // synchronized keeps two first calls from each building a catalogue component. Later calls
    // just return the stored one.
    if (catalogue == null) {
      // Building it forces the Retrofit client, basket controller, token controller, preferences,
      // shopping list repository, account controller and screen tracker into existence if they are
      // not built yet. The catalogue service is created here exactly once.
      catalogue = new app.shop.core.injection.ApplicationComponent(catalogueApplication,
        retrofitProvider.get().create(at.billa.shopping.api.CatalogueApi.class), shopC.basketController.get(),
        tokenControllerProvider.get(), userSharedPreferencesProvider.get(), shoppingListRepoProvider.get(),
        accountControllerProvider.get(), screenTrackerProvider.get());
    }
    return catalogue;
  }

  @Override
  public void inject(at.billa.shopping.components.articledetail.ArticleDetailActivity activity) {
    // nothing to inject: its fragment takes the catalogue component
  }

  @Override
  public void inject(at.billa.shopping.components.articlegroup.ui.ArticleGroupActivity activity) {
    // nothing to inject: its fragment takes the catalogue component
  }

  @Override
  public void inject(at.billa.shopping.components.articlelist.ArticleListActivity activity) {
    // nothing to inject: its fragment takes the catalogue component
  }

  @Override
  public void inject(at.billa.shopping.components.searchpage.SearchPageActivity activity) {
    // nothing to inject: its fragment takes the catalogue component
  }

  @Override
  public void injectFilter(at.billa.shopping.components.filter.ui.FilterFragment fragment) {
    // A new filter service per injection, next to the shared user preferences.
    fragment.filterApi = retrofitProvider.get().create(at.billa.shopping.api.FilterApi.class);
    fragment.prefs = userSharedPreferencesProvider.get();
  }
}
