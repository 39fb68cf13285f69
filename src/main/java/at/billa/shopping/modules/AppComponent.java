/*
 * Declares what the application-wide component offers. Its inject methods fill the fields of
 * activities, fragments, dialogs, a view and a widget provider. Its provision methods hand out API
 * services, preferences, controllers and a nested catalogue component. The Builder binds the one
 * Application that every binding is built from, and build() requires it. Singletons are held per
 * component instance, so callers share them only when they reach the same component.
 */
package at.billa.shopping.modules;

import android.app.Application;

import at.billa.shopping.BaseActivity;
import at.billa.shopping.BillaApplication;
import at.billa.shopping.controller.tracking.ScreenTracker;

import dagger.BindsInstance;
import dagger.Component;

import javax.inject.Singleton;

/**
 * The shop's app component (one per application, held by BaseApplication). No Dagger processor runs in this
 * build: DaggerAppComponent is its implementation, written by hand as Dagger would generate it.
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

  /**
   * Hands the application its worker factory and push tracker, each created once per component.
   */
  void inject(BillaApplication application);

  void inject(BaseActivity activity);

  ScreenTracker screenTracker();

  // shop: account, addresses, login, loyalty club, zip search, settings (shopA)
  void inject(at.billa.shopping.components.general.ui.BillaStatusView view);

  void inject(at.billa.shopping.components.addressinput.AddressInputActivity activity);

  /**
   * The address-input and account-input fragments receive the same address fields. The account
   * fragment also gets the customer controller and app preferences.
   */
  void inject(at.billa.shopping.components.addressinput.AddressInputFragment fragment);

  void inject(at.billa.shopping.components.account.AccountInputFragment fragment);

  void inject(at.billa.shopping.components.zipsearch.ZipSearchFragment fragment);

  /**
   * Like the rounding-setting, delivery-pass, order-history, voucher and loyalty-overview
   * activities, this target receives no fields.
   */
  void inject(at.billa.shopping.components.licenses.LicensesFragment fragment);

  /**
   * Repeated calls return one cached service. settingsApi, balanceApi, loginApi, orderApi and
   * voucherApi instead create a fresh service from the shared Retrofit client on every call.
   */
  at.billa.shopping.api.CustomerApi customerApi();

  at.billa.shopping.api.AddressApi addressApi();

  at.billa.shopping.api.LoginApi loginApi();

  at.billa.shopping.api.SettingsApi settingsApi();

  void inject(at.billa.shopping.components.joe.login.JoeLoginActivity activity);

  at.billa.shopping.api.BalanceApi balanceApi();

  at.billa.shopping.sharedprefs.AppSharedPreferences appSharedPreferences();

  void inject(at.billa.shopping.components.roundingsetting.ui.RoundingSettingActivity activity);

  void injectDeliveryPass(at.billa.shopping.components.deliverypass.DeliveryPassActivity activity);

  at.billa.shopping.controller.TokenController tokenController();

  // shopB: shopping list, store finder, article screens
  void inject(at.billa.shopping.components.shoppinglist.ui.ShoppingListFragment fragment);

  void inject(at.billa.shopping.components.shoppinglist.ui.ShoppingListSearchFragment fragment);
  // shop: main, basket, checkout and the other order screens (shopC)
  void inject(at.billa.shopping.components.main.MainActivity activity);

  void injectContentPage(at.billa.shopping.components.contentpage.ContentPageActivity activity);

  void injectContentPageOverlay(at.billa.shopping.components.contentpage.ContentPageOverlayActivity activity);

  /**
   * Cached for the component's life and built on first request from the basket API, the user
   * preferences and the application.
   */
  at.billa.shopping.controller.BasketController basketController();

  void inject(at.billa.shopping.components.basket.coupon.CouponAddDialog dialog);

  void inject(at.billa.shopping.components.basket.coupon.CouponOrBonRemoveDialog dialog);

  // shop: brands, dynamic web view (w1)
  void inject(at.billa.shopping.components.brands.BrandsFragment fragment);

  /**
   * application must be given before build. If it was never set, or was set to null, build throws
   * IllegalStateException.
   */
  @Component.Builder
  interface Builder {

    @BindsInstance
    Builder application(Application application);

    AppComponent build();
  }

  // shop: store finder
  void inject(at.billa.shopping.components.storefinder.ui.StoreFinderFragment fragment);

  // shop: orders (order history, receipts, bons, flyers, loyalty products, widget)
  void inject(at.billa.shopping.components.historicorders.list.HistoricOrdersActivity activity);

  void inject(at.billa.shopping.components.historicorders.detail.HistoricOrderDetailActivity activity);

  void inject(at.billa.shopping.components.vouchers.ui.VouchersActivity activity);

  void inject(at.billa.shopping.components.vouchers.ui.VoucherDetailActivity activity);

  void inject(at.billa.shopping.components.loyality.LoyaltyOverviewActivity activity);

  void inject(at.billa.shopping.components.loyality.LoyaltyProductsFragment fragment);

  /**
   * Gives the widget provider a new loyalty-card use case over the cached customer API, plus the
   * shared token controller.
   */
  void inject(at.billa.shopping.components.widget.WidgetProvider provider);

  at.billa.shopping.api.OrderApi orderApi();

  at.billa.shopping.api.VoucherApi voucherApi();

  // shop: checkout (checkout, time slots, addresses, payment, service selection, pickup points)
  void inject(at.billa.shopping.components.checkout.ui.CheckoutFragment fragment);

  void injectDaySlot(at.billa.shopping.components.dayslot.ui.DaySlotFragment fragment);

  void inject(at.billa.shopping.components.checkout.helper.PaymentActivity activity);

  void inject(at.billa.shopping.components.serviceselection.ServiceSelectionActivity activity);

  void inject(at.billa.shopping.components.collectdetailarea.CollectDetailAreaFragment fragment);

  /**
   * Not cached: each call builds a new use case, but its customer API and repository are the
   * shared instances.
   */
  at.billa.shopping.domain.usecases.AddressUseCase addressUseCase();

  at.billa.shopping.repos.CustomerRepository customerRepository();

  at.billa.shopping.sharedprefs.UserSharedPreferences userSharedPreferences();

  at.billa.shopping.api.DistributorApi distributorApi();

  at.billa.shopping.api.CheckoutApi checkoutApi();
  // shop: catalogue (article detail, groups, lists, search, favourites, filter, scanner)
  app.shop.core.injection.ApplicationComponent shopComponent();

  void inject(at.billa.shopping.components.articledetail.ArticleDetailActivity activity);

  void inject(at.billa.shopping.components.articlegroup.ui.ArticleGroupActivity activity);

  void inject(at.billa.shopping.components.articlelist.ArticleListActivity activity);

  void inject(at.billa.shopping.components.searchpage.SearchPageActivity activity);

  void injectFilter(at.billa.shopping.components.filter.ui.FilterFragment fragment);
}
