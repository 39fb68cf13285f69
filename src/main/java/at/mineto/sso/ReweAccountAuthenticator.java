/*
 * Connects the shop's login to Android's AccountManager. addAccount and updateCredentials both
 * return an intent for the login screen, carrying the authenticator response so that screen can
 * report its result back. getAuthToken performs a synchronous network refresh and returns either
 * the refreshed token as JSON or an error bundle, because it catches every exception. A token can
 * be obtained only after a CustomerToken with a refresh token has been written to the account's
 * user data under USER_DATA.
 */
package at.mineto.sso;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import at.billa.frischgekocht.service.webservices.auth.ApiUtils;
import at.billa.frischgekocht.service.webservices.auth.AuthApiProvider;
import at.billa.service.activity.LoginActivity;
import at.service.rewe.authapi.model.CustomerToken;

import com.google.gson.Gson;

import retrofit2.Response;

/**
 * Authenticator of account type "at.mineto.account". Adding an account opens the login screen. An
 * auth token of type "at.mineto.account.sso" is a CustomerToken as JSON: it is obtained from the
 * token stored in the account's user data by an SSO refresh (POST api/auth/sso-customertoken) with
 * the client token passed in the option "access_token".
 */
public class ReweAccountAuthenticator extends AbstractAccountAuthenticator {
    private static final String ACCOUNT_TYPE = "at.mineto.account";
    private static final String TOKEN_TYPE = "at.mineto.account.sso";
    /**
     * User-data key of the stored CustomerToken JSON; getAuthToken takes its refresh token from
     * here.
     */
    private static final String USER_DATA = "at.mineto.account.userdata";
    private final Context context;
    private final Gson gson = new Gson();

    public ReweAccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        Bundle result = new Bundle();
        // Returning KEY_INTENT makes AccountManager start the login activity rather than create
        // the account here.
        result.putParcelable(AccountManager.KEY_INTENT, new Intent(context, LoginActivity.class)
                .putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response));
        return result;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        Bundle result = new Bundle();
        // Missing options, or a missing access_token option, leave clientToken null, which fails
        // the check below.
        String clientToken = options == null ? null : options.getString("access_token");
        try {
            // Gson returns null for a null string, so an account with no stored user data reaches
            // the check with stored == null.
            CustomerToken stored = gson.fromJson(AccountManager.get(context).getUserData(account, USER_DATA), CustomerToken.class);
            // Each failed precondition throws into the catch below, so it ends in the same
            // bad-authentication bundle as a failed request.
            if (!TOKEN_TYPE.equals(authTokenType) || clientToken == null || stored == null || stored.refreshToken == null) {
                throw new IllegalStateException("no client token or stored refresh token");
            }
            // The client bearer and the stored refresh token are joined by a semicolon into one
            // header value; execute runs the request synchronously on the calling thread.
            Response<CustomerToken> refreshed = AuthApiProvider.forClientToken(context).authSsoCustomerToken(
                    ApiUtils.bearer(clientToken) + ";" + stored.refreshToken, "riag_sso",
                    ApiUtils.getCorrelationId(), "refresh_token").execute();
            // A null body from ApiUtils.body is treated as a failed refresh.
            CustomerToken token = ApiUtils.body(refreshed);
            if (token == null) {
                throw new IllegalStateException("empty token response");
            }
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, ACCOUNT_TYPE);
            // The auth token string is the whole refreshed CustomerToken as JSON, not only its
            // access token.
            result.putString(AccountManager.KEY_AUTHTOKEN, gson.toJson(token));
        } catch (Exception e) {
            result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_BAD_AUTHENTICATION);
            // String.valueOf turns a null exception message into the text "null", so the error
            // message is never null.
            result.putString(AccountManager.KEY_ERROR_MESSAGE, String.valueOf(e.getMessage()));
        }
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        // The token type string itself serves as its label.
        return authTokenType;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        // Entering credentials again runs the same login flow as adding an account.
        return addAccount(response, ACCOUNT_TYPE, authTokenType, null, options);
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // No feature is supported, so every feature query answers false.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
