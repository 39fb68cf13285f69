package at.billa.frischgekocht.service.webservices.auth;

import android.content.Context;

import at.billa.frischgekocht.service.webservices.general.AccountManagerWrapper;
import at.service.rewe.authapi.model.CustomerToken;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * On a 401 (or error 10017, see TokenNotRelatedInterceptor) the cached customer token is dropped and
 * a new one is obtained through the account (refresh token); the request is retried once with it.
 */
public class CustomerAuthenticator implements Authenticator {
    private final Context context;

    public CustomerAuthenticator(Context context) {
        this.context = context;
    }

    @Override
    public Request authenticate(Route route, Response response) {
        if (response.priorResponse() != null) {
            return null;
        }
        AccountManagerWrapper wrapper = new AccountManagerWrapper(context);
        wrapper.removeToken();
        CustomerToken token = wrapper.blockingGetAuthToken();
        if (token == null || token.accessToken == null) {
            return null;
        }
        return response.request().newBuilder().header("Authorization", ApiUtils.bearer(token.accessToken)).build();
    }
}
