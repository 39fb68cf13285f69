/*
 * Singleton that builds OkHttp clients with one shared setup: two-minute connect, read and write
 * timeouts and retry on connection failure. The client-auth and customer-auth clients are built
 * lazily on first request and cached afterwards. As a result, their authenticators keep the
 * application context of the Context passed the first time, and later contexts are ignored. The
 * plain client is built anew on each call and has no authenticator.
 */
package at.billa.frischgekocht.service.webservices.general;

import android.content.Context;

import at.billa.frischgekocht.service.webservices.auth.ClientAuthenticator;
import at.billa.frischgekocht.service.webservices.auth.CustomerAuthenticator;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpClientFactory {

    private static final OkHttpClientFactory INSTANCE = new OkHttpClientFactory();
    private OkHttpClient clientAuth;
    private OkHttpClient customerAuth;

    private OkHttpClientFactory() {
    }

    /**
     * Does nothing; the clients are created lazily by their getters instead.
     */
    public synchronized void init(Context c) {

    }

    public static OkHttpClientFactory getInstance() {
        return INSTANCE;
    }


    public OkHttpClient getPlainOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(2, TimeUnit.MINUTES);
        builder.readTimeout(2, TimeUnit.MINUTES);
        builder.writeTimeout(2, TimeUnit.MINUTES);
        //retry even if there is a broken connection
        builder.retryOnConnectionFailure(true);
        addDebugConfig(builder);
        return builder.build();
    }


    public OkHttpClient getOkClientWithClientAuth(Context context) {
        if (clientAuth == null) {
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            builder.connectTimeout(2, TimeUnit.MINUTES);
            builder.readTimeout(2, TimeUnit.MINUTES);
            builder.writeTimeout(2, TimeUnit.MINUTES);
            //retry even if there is a broken connection
            builder.retryOnConnectionFailure(true);
            // Only the application context reaches the authenticator, so the cached client keeps
            // no reference to the Context passed in.
            builder.authenticator(new ClientAuthenticator(context.getApplicationContext()));
            addDebugConfig(builder);
            clientAuth = builder.build();
        }

        return clientAuth;
    }


    public OkHttpClient getOkClientWithCustomerAuth(Context context) {
        if (customerAuth == null) {
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            builder.authenticator(new CustomerAuthenticator(context.getApplicationContext()));
            builder.connectTimeout(2, TimeUnit.MINUTES);
            builder.readTimeout(2, TimeUnit.MINUTES);
            builder.writeTimeout(2, TimeUnit.MINUTES);
            //retry even if there is a broken connection
            builder.retryOnConnectionFailure(true);
            // As a network interceptor, it turns failed responses whose body contains 10017 into
            // 401s, which makes OkHttp hand them to the CustomerAuthenticator.
            builder.addNetworkInterceptor(TokenNotRelatedInterceptor.create());
            addDebugConfig(builder);
            customerAuth = builder.build();
        }
        return customerAuth;
    }


    private OkHttpClient.Builder addDebugConfig(OkHttpClient.Builder builder) {
        return builder;
    }

}
