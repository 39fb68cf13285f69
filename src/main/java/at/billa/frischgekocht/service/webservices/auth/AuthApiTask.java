package at.billa.frischgekocht.service.webservices.auth;

import android.content.Context;

import at.billa.frischgekocht.service.webservices.general.AccountManagerWrapper;
import at.service.rewe.authapi.model.CustomerToken;

import bolts.Task;

import java.io.IOException;

import retrofit2.Response;

/**
 * Customer login: POST api/auth/customertoken (email, password, grant_type=password) with the
 * client token. The token is cached like a refreshed one; a rejected login faults the task with
 * the server's status in the message.
 */
public class AuthApiTask {
    private static AuthApiTask instance;
    private final Context context;

    private AuthApiTask(Context context) {
        this.context = context;
    }

    public static synchronized AuthApiTask getInstance(Context context) {
        if (instance == null) {
            instance = new AuthApiTask(context.getApplicationContext());
        }
        return instance;
    }

    public Task<CustomerToken> login(final String email, final String password) {
        return Task.callInBackground(() -> {
            String clientToken = ClientTokenProvider.getInstance(context).getClientToken().accessToken;
            Response<CustomerToken> response = AuthApiProvider.forClientToken(context)
                    .authCustomerToken(ApiUtils.bearer(clientToken), email, password, "password",
                            ApiUtils.getCorrelationId()).execute();
            CustomerToken token = ApiUtils.body(response);
            if (token == null || token.accessToken == null) {
                throw new IOException("login failed: no customer token");
            }
            new AccountManagerWrapper(context).saveToken(token);
            return token;
        });
    }
}
