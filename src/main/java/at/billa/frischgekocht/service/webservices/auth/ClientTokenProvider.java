/*
 * Serves the client token from the preference cache while the stored expiry lies in the future;
 * otherwise it fetches a new token from the auth API with Basic credentials from BillaProperties
 * and writes it back. getInstance is synchronized and creates one provider on the application
 * context. getClientToken is also synchronized, so concurrent callers do not fetch at the same
 * time. Passing force=true, as ClientAuthenticator does after a 401, skips the cache. clearToken
 * drops the cache so the next call fetches.
 */
package at.billa.frischgekocht.service.webservices.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import at.billa.frischgekocht.service.properties.billa.BillaProperties;
import at.service.rewe.authapi.model.ClientToken;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

/**
 * Fetches the app's client token (POST api/auth/token, grant_type=client_credentials, HTTP Basic
 * with BILLA_REST_USER / BILLA_REST_PASSWORD) and caches it as JSON in the private "client_token"
 * preferences until 30 seconds before it expires.
 */
public class ClientTokenProvider {
    private static ClientTokenProvider instance;
    private final Context context;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private ClientTokenProvider(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("client_token", Context.MODE_PRIVATE);
    }

    public static synchronized ClientTokenProvider getInstance(Context context) {
        if (instance == null) {
            instance = new ClientTokenProvider(context.getApplicationContext());
        }
        return instance;
    }

    public ClientToken getClientToken() throws IOException {
        return getClientToken(false);
    }

    public synchronized ClientToken getClientToken(boolean force) throws IOException {
        String cached = preferences.getString("token", null);
        // A missing expires entry reads as 0, which is never later than the current time, so the
        // cached token is treated as expired.
        if (!force && cached != null && preferences.getLong("expires", 0) > System.currentTimeMillis()) {
            return gson.fromJson(cached, ClientToken.class);
        }
        BillaProperties properties = BillaProperties.getInstance(context);
        String credentials = properties.getRestUsername() + ":" + properties.getRestPassword();
        String basic = "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // The client-auth OkHttp client's ClientAuthenticator gives up on Basic requests, so a 401
        // here throws from ApiUtils.body instead of recursing into another token fetch.
        ClientToken token = ApiUtils.body(AuthApiProvider.forClientToken(context)
                .authToken(basic, "client_credentials", ApiUtils.getCorrelationId()).execute());
        if (token == null || token.accessToken == null) {
            throw new IOException("no client token in response");
        }
        // For example, expiresIn 3600 stores now + 3570 s. A missing value gives 0, which puts the
        // expiry 30 s in the past, so the next call fetches again.
        int expiresIn = token.accessTokenExpiresIn == null ? 0 : token.accessTokenExpiresIn;
        preferences.edit().putString("token", gson.toJson(token))
                .putLong("expires", System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(expiresIn - 30)).apply();
        return token;
    }

    public synchronized void clearToken() {
        preferences.edit().remove("token").remove("expires").apply();
    }
}
