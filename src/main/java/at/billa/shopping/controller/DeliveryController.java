package at.billa.shopping.controller;

import android.app.Application;

import at.billa.shopping.api.DistributorApi;
import at.billa.shopping.api.request.DeliveryPreferencesVO;
import at.billa.shopping.api.request.DeliverySettingsVO;
import at.billa.shopping.api.response.DistributorVO;
import at.billa.shopping.common.ApiError;
import at.billa.shopping.sharedprefs.UserSharedPreferences;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The customer's delivery choice: selecting a distributor sets it on the customer's cart (shop API, the cart id the
 * account refresh keeps) and keeps it on the device; the screen is then asked to close.
 */
@Singleton
public class DeliveryController {

  public interface Listener {
    void onErrorReceived(Throwable throwable);

    void onFinishRequested();

    void trackAddressScreen();
  }

  private final Application application;
  private final DistributorApi distributorApi;
  private final UserSharedPreferences userSharedPreferences;

  @Inject
  public DeliveryController(Application application, DistributorApi distributorApi,
    UserSharedPreferences userSharedPreferences) {
    this.application = application;
    this.distributorApi = distributorApi;
    this.userSharedPreferences = userSharedPreferences;
  }

  public void selectDistributor(DistributorVO distributor, Listener listener, CompositeDisposable disposables) {
    String cartId = application.getSharedPreferences(AccountController.PREFS, 0).getString(AccountController.CART_ID, "");
    DeliverySettingsVO settings = new DeliverySettingsVO(cartId, new DeliveryPreferencesVO(distributor.getDistributorId(),
      distributor.getDistributionType(), distributor.getStoreId(), distributor.getZip(), null, null));
    disposables.add(distributorApi.selectDistributor(settings)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(response -> {
        if (!response.isSuccessful()) {
          listener.onErrorReceived(new ApiError(response));
          return;
        }
        userSharedPreferences.setDistributor(distributor);
        listener.trackAddressScreen();
        listener.onFinishRequested();
      }, listener::onErrorReceived));
  }
}
