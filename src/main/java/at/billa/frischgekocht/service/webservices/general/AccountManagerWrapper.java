/*
 * Manages the signed-in customer's account and auth token. The token is kept as JSON in a private
 * "token" preference file, with absolute expiry times for the access and refresh tokens.
 * blockingGetAuthToken is the central path: under a static lock it returns the cached token,
 * refreshes it through the auth API once the access token has run out, or, with nothing cached,
 * fetches one from the Android AccountManager and refreshes that. Every unrecoverable state posts
 * MESSAGE_LOGIN_STATE_LOGOUT on the event bus and yields null.
 */
package at.billa.frischgekocht.service.webservices.general;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import at.billa.frischgekocht.service.webservices.auth.ApiUtils;
import at.billa.frischgekocht.service.webservices.auth.AuthApiProvider;
import at.billa.frischgekocht.service.webservices.auth.ClientTokenProvider;
import at.service.rewe.authapi.api.AuthApi;
import at.service.rewe.authapi.model.CustomerToken;

import bolts.Task;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.droidparts.bus.EventBus;
import org.droidparts.util.L;

import retrofit2.Call;
import retrofit2.Response;

import solid.functions.Func1;

import timber.log.Timber;

public class AccountManagerWrapper {
    /**
     * Static monitor shared by every instance, so only one thread at a time runs the
     * check-and-refresh in blockingGetAuthToken, even across separate wrapper objects.
     */
    private static final at.service.rewe.appapi.model.Object lock = new at.service.rewe.appapi.model.Object();
    private AccountManager accountManager;
    private ClientTokenProvider clientTokenProvider;
    private Gson gson = new Gson();
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Context context;

    public AccountManagerWrapper(Context c) {
        this.context = c;
        accountManager = AccountManager.get(c);
        clientTokenProvider = ClientTokenProvider.getInstance(c);
        preferences = c.getSharedPreferences("token", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void setUserData(Account account, String key, String value) {
        accountManager.setUserData(account, key, value);
    }

    public void removeAccount() {
        Timber.e(new Exception("removeAccount was called from"));

        // peekAuthToken gives null both when nothing is cached and when the cached JSON cannot be
        // parsed; in either case the preference entries are left as they are here.
        if (peekAuthToken() != null) {
            editor.remove("token").remove("expires").remove("refresh_expires").apply();
        }

        Account[] accounts = accountManager.getAccountsByType("at.mineto.account");

        if (accounts == null || accounts.length <= 0) {
            return;
        }

        // Only the first account of the type is touched, and its stored user data is nulled before
        // removal.
        setUserData(accounts[0], "at.mineto.account.userdata", null);
        // From API 22 the account is removed synchronously without involving the authenticator;
        // older devices use the asynchronous removeAccount with no callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            accountManager.removeAccountExplicitly(accounts[0]);
        } else {
            accountManager.removeAccount(accounts[0], null, null);
        }
    }

    public boolean addAccountExplicitly(Account account) {
        return accountManager.addAccountExplicitly(account, null, null);
    }

    public void setAuthToken(Account account, String customerTokenString) {
        accountManager.setAuthToken(account, "at.mineto.account.sso", customerTokenString);
    }

    public CustomerToken peekAuthToken() {
        return getCachedToken();
    }

    /**
     * Runs the full blocking lookup, refresh and AccountManager fetch included, on a background
     * thread. The result, possibly null, goes to the callback only if that task did not fail, and
     * the callback's return value is discarded.
     */
    public void peekAuthTokenAsync(final Func1<CustomerToken, CustomerToken> callback) {
        Task.callInBackground(this::blockingGetAuthToken).onSuccess(task -> callback.call(task.getResult()));
    }

    /**
     * The token is serialized with the same Gson instance setAuthToken's callers use, so the
     * string matches the one AccountManager holds for the account type.
     */
    public void invalidateAuthToken(CustomerToken oldToken) {
        String token = gson.toJson(oldToken);
        accountManager.invalidateAuthToken("at.mineto.account",
                token);
        L.d("token: invalidateAuthToken");
        Timber.e(new Exception("invalidateAuthToken was called from"));
    }

    public boolean isExistAccount() {
        return accountManager.getAccountsByType("at.mineto.account").length > 0;
    }

    public Account getCurrentAccount() {
        Account[] accounts = accountManager.getAccountsByType("at.mineto.account");

        if (accounts.length <= 0) {
            return null;
        }

        return accounts[0];
    }

    /**
     * Result cases, in order: with no account, null. A cached token whose access expiry has not
     * passed is returned unchanged. An expired one is refreshed while its refresh expiry is still
     * ahead; otherwise it is invalidated and removed. With nothing cached, a token is fetched from
     * AccountManager and refreshed. Every path that ends in null posts a logout message.
     */
    public CustomerToken blockingGetAuthToken() {
        Timber.e(new Exception("blockingGetAuthToken was called from"));

        synchronized (lock) {
            Account[] accounts = accountManager.getAccountsByType("at.mineto.account");

            if (accounts.length == 0) {
                L.d("accounts: No Account in accountManager");
                L.d("MESSAGE_LOGIN_STATE_LOGOUT");
                EventBus.postEvent("MESSAGE_LOGIN_STATE_LOGOUT");
                Timber.e(new Exception("no account was found"));
                return null;
            }

            CustomerToken cachedToken = getCachedToken();
            // A missing "expires" entry counts as not expired, because its default equals now and
            // the test is strictly less than.
            boolean isExpired = isExpired();

            if (cachedToken == null || isExpired) {
                if (cachedToken != null) {
                    if (!isRefreshExpired()) {

                        try {
                            cachedToken = refresh(cachedToken);
                            saveToken(cachedToken);
                            L.d("token: refresh access token");
                        } catch (Exception ex) {
                            L.d("token: COULD NOT refresh access token");
                            L.e(ex);
                            cachedToken = null;
                            EventBus.postEvent("MESSAGE_LOGIN_STATE_LOGOUT");
                            L.d("MESSAGE_LOGIN_STATE_LOGOUT");
                            Timber.e(new Exception("COULD NOT refresh access token", ex));
                        }

                    } else {
                        L.d("token: refresh token expired");

                        invalidateAuthToken(cachedToken);
                        removeToken();
                        cachedToken = null;
                        L.d("MESSAGE_LOGIN_STATE_LOGOUT");
                        EventBus.postEvent("MESSAGE_LOGIN_STATE_LOGOUT");

                        Timber.e(new Exception("refresh token expired"));
                    }
                } else {
                    try {
                        // The client access token travels to the account's authenticator in the
                        // options bundle.
                        Bundle data = new Bundle(1);
                        //in case we are not having a current token,we are getting a new one
                        data.putString("access_token", clientTokenProvider.getClientToken()
                                .accessToken);
                        AccountManagerFuture<Bundle> authTokenBundleFuture = accountManager.getAuthToken(accounts[0],
                                "at.mineto.account.sso", data, false, null, null);
                        // getResult blocks until the authenticator answers, so this path has to
                        // run off the main thread; the returned authtoken is parsed as
                        // CustomerToken JSON.
                        Bundle tmpToken = authTokenBundleFuture.getResult();
                        String tokenString = tmpToken.getString("authtoken");
                        CustomerToken oldToken = gson.fromJson(tokenString, CustomerToken.class);


                        // The token from AccountManager is always refreshed before use, and the
                        // new one is then written both back to AccountManager and into the
                        // preference cache.
                        cachedToken = refresh(oldToken);

                        setAuthToken(accounts[0], gson.toJson(cachedToken));
                        saveToken(cachedToken);
                    } catch (AuthenticatorException | IOException | OperationCanceledException | JsonSyntaxException ex) {
                        cachedToken = null;

                        L.d("MESSAGE_LOGIN_STATE_LOGOUT");
                        EventBus.postEvent("MESSAGE_LOGIN_STATE_LOGOUT");
                        Timber.e(new Exception("exception while trying to add token through accountmanager", ex));
                    }

                }
            }
            return cachedToken;
        }
    }

    public void removeToken() {
        Timber.e(new Exception("removeToken was called from"));
        editor.remove("token").remove("expires").remove("refresh_expires").apply();
    }

    public void removeCustomerID() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().remove("USER_ID").apply();
    }

    /**
     * Builds the credential as "bearer <client token>;<refresh token>" and exchanges it
     * synchronously for a new CustomerToken. A non-2xx response or an empty body throws an
     * IOException such as "token refresh returned status 400", which callers handle as a failed
     * refresh.
     */
    private CustomerToken refresh(CustomerToken old) throws IOException {
        String clientToken = clientTokenProvider.getClientToken(true).accessToken;
        L.d("token: refreshToken before request");
        String refreshToken = "bearer " + clientToken + ";" + old.refreshToken;

        AuthApi authApi = AuthApiProvider.forClientToken(context);
        Call<CustomerToken> call = authApi.authSsoCustomerToken(refreshToken, "riag_sso", ApiUtils.getCorrelationId(), "refresh_token");
        Response<CustomerToken> execute = call.execute();
        if (!execute.isSuccessful() || execute.body() == null) {
            throw new IOException("token refresh returned status " + execute.code());
        }
        old = execute.body();
        L.d("token: refreshToken after request");

        return old;
    }

    private boolean isExpired() {
        long nowInMillis = System.currentTimeMillis();
        long expireIn = preferences.getLong("expires", nowInMillis);
        L.d("token: token expire in = " + (expireIn - nowInMillis));
        return expireIn < nowInMillis;
    }

    private boolean isRefreshExpired() {
        long nowInMillis = System.currentTimeMillis();
        long expireIn = preferences.getLong("refresh_expires", nowInMillis);
        L.d("token: refreshToken expire  in = " + (expireIn - nowInMillis));
        return expireIn < nowInMillis;
    }

    /**
     * Stores expiry times 30 seconds before the server's lifetimes so that renewal happens
     * slightly early. Example: accessTokenExpiresIn 3600 saved at time T gives expires = T +
     * 3,570,000 ms. The customer ID also goes to the default preferences, where removeCustomerID
     * deletes it.
     */
    public synchronized void saveToken(final CustomerToken savedToken) {
        String tokenString = gson.toJson(savedToken);
        long expire = TimeUnit.SECONDS.toMillis((savedToken.accessTokenExpiresIn.intValue() - 30)) + System.currentTimeMillis();

        long refresh_expire = TimeUnit.SECONDS.toMillis((savedToken.refreshTokenExpiresIn.intValue() - 30)) + System.currentTimeMillis();

        editor.putString("token", tokenString).putLong("expires",
                expire).putLong("refresh_expires", refresh_expire).apply();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putInt("USER_ID", savedToken.customerId).apply();
    }

    /**
     * With no entry the result is null. Unparseable JSON posts a logout message and also gives
     * null, while the stored entry stays in place.
     */
    private synchronized CustomerToken getCachedToken() {
        String tokenString = preferences.getString("token", null);

        CustomerToken t = null;

        if (tokenString != null) {

            try {
                t = gson.fromJson(tokenString, CustomerToken.class);
            } catch (Exception e) {
                EventBus.postEvent("MESSAGE_LOGIN_STATE_LOGOUT");
                Timber.e(new Exception("exception while trying to deserialize token t", e));
                L.e(e);
                t = null;
            }
        }
        return t;
    }
}
