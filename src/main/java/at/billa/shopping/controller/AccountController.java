package at.billa.shopping.controller;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.widget.Toast;

import at.billa.frischgekocht.service.webservices.auth.ApiUtils;
import at.billa.frischgekocht.service.webservices.general.AccountManagerWrapper;
import at.billa.service.R;
import at.billa.shopping.api.AccountApi;
import at.billa.shopping.api.request.RefreshAllVO;
import at.billa.shopping.api.response.RefreshUserDataVO;
import at.service.rewe.authapi.model.CustomerToken;

import io.reactivex.Single;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.Response;
import timber.log.Timber;

/**
 * The logged-in customer's shop account. The customer is the one of the app's login (the account and token the
 * legacy screens keep); the cart id the shop API answers is kept and sent with the next refresh.
 */
@Singleton
public class AccountController {

  static final String PREFS = "shop_account";
  static final String CART_ID = "cartId";

  private final Application application;
  private final AccountApi accountApi;

  @Inject
  public AccountController(Application application, AccountApi accountApi) {
    this.application = application;
    this.accountApi = accountApi;
  }

  /**
   * Refreshes the account from the shop API: true when refreshed, false without a login or when it failed. It never
   * ends in an error; a failure is logged and, with showError, told on the activity.
   */
  public Single<Boolean> refreshAccount(Activity activity, boolean showError) {
    // errors end here, not in the Single: a disposed subscription would hand them to RxJava's global handler
    return Single.fromCallable(() -> {
      try {
        return refresh();
      } catch (IOException | RuntimeException e) {
        Timber.e(e);
        if (showError) {
          activity.runOnUiThread(() -> Toast.makeText(activity, R.string.error_occured, Toast.LENGTH_SHORT).show());
        }
        return false;
      }
    });
  }

  private boolean refresh() throws IOException {
    AccountManagerWrapper account = new AccountManagerWrapper(application);
    CustomerToken token = account.isExistAccount() ? account.blockingGetAuthToken() : null;
    if (token == null) {
      return false;
    }
    SharedPreferences prefs = application.getSharedPreferences(PREFS, 0);
    Response<RefreshUserDataVO> response = accountApi.refreshAll(ApiUtils.bearer(token.accessToken),
      new RefreshAllVO(prefs.getString(CART_ID, null))).execute();
    RefreshUserDataVO data = response.body();
    if (!response.isSuccessful() || data == null) {
      throw new IOException("account refresh failed: HTTP " + response.code());
    }
    if (data.getCart() != null) {
      prefs.edit().putString(CART_ID, data.getCart().getCartId()).apply();
    }
    return true;
  }
}
