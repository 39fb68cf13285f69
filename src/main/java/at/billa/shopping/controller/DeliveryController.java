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

  /** A screen selecting a distributor; the pickup map names the two calls showError / finishWithResult. */
  public interface Listener {
    default void onErrorReceived(Throwable throwable) {
      showError(throwable);
    }

    default void onFinishRequested() {
      finishWithResult();
    }

    default void trackAddressScreen() {
    }

    default void showError(Throwable throwable) {
    }

    default void finishWithResult() {
    }
  }

  // shop: checkout (delivery days and the window choice)
  public interface DaysListener {
    void onDeliveryDaysLoaded(java.util.List<at.billa.shopping.api.response.DeliveryDayVO> days);

    void onDeliveryDaysError(Throwable throwable);
  }

  public interface TimeSlotsListener {
    void onTimeSlotsError(Throwable throwable);

    /** The window is confirmed and kept: the screen closes. */
    void closeScreen();
  }

  /** A window the server did not confirm (booked out or no longer offered); state is the server's. */
  public static class TimeSlotNotValidException extends Exception {
    public TimeSlotNotValidException(String state) {
      super("time slot " + state);
    }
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

  /** The pickup map's form: the tracking context names the screen; the call is not cancelled with it. */
  public void selectDistributor(DistributorVO distributor, Listener listener, String trackingContext) {
    selectDistributor(distributor, listener, new CompositeDisposable());
  }

  public void fetchDeliveryDays(DaysListener listener, CompositeDisposable disposables) {
    fetchDays(false, listener, disposables);
  }

  public void fetchAllDeliveryDays(DaysListener listener, CompositeDisposable disposables) {
    fetchDays(true, listener, disposables);
  }

  private void fetchDays(boolean all, DaysListener listener, CompositeDisposable disposables) {
    disposables.add(distributorApi.getDeliveryDays(userSharedPreferences.getDistributor().getDistributorId(), all)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(listener::onDeliveryDaysLoaded, listener::onDeliveryDaysError));
  }

  /** Validates the window for the chosen distributor; a valid one is kept as the delivery selection. */
  public void fetchTimeSlots(at.billa.shopping.api.response.TimeSlotVO timeSlot, TimeSlotsListener listener,
    at.billa.shopping.controller.tracking.ScreenTracker tracker, CompositeDisposable disposables) {
    DistributorVO distributor = userSharedPreferences.getDistributor();
    disposables.add(distributorApi.validateTimeSlot(new at.billa.shopping.api.request.DeliveryVO(distributor, timeSlot))
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(valid -> {
        if (!"VALID".equals(valid.getState())) {
          listener.onTimeSlotsError(new TimeSlotNotValidException(valid.getState()));
          return;
        }
        userSharedPreferences.setDeliverySlot(new at.billa.shopping.components.general.model.DeliverySelection(timeSlot, distributor));
        listener.closeScreen();
      }, listener::onTimeSlotsError));
  }
}
