/*
 * Loads the store list on a Bolts background thread. Each call builds a Retrofit StoresApi on the
 * client-auth OkHttp client and sends the cached or freshly fetched client token as bearer. It
 * returns the response body, and the task faults on a non-2xx status or an IOException.
 */
package at.billa.frischgekocht.service.webservices.app;

import android.content.Context;

import at.billa.frischgekocht.service.webservices.auth.ApiUtils;
import at.billa.frischgekocht.service.webservices.auth.ClientTokenProvider;
import at.billa.frischgekocht.service.webservices.general.OkHttpClientFactory;
import at.billa.service.R;
import at.service.rewe.appapi.api.StoresApi;
import at.service.rewe.appapi.model.Store;

import bolts.Task;

import java.util.List;

/**
 * Loads all stores (no city, zip or province filter) from the app API with the client token.
 */
public class StoresTask {
    private final Context context;

    public StoresTask(Context context) {
        // Only the application context is kept, so the background task never holds on to an
        // Activity.
        this.context = context.getApplicationContext();
    }

    public Task<List<Store>> getStores() {
        return Task.callInBackground(() -> {
            StoresApi api = ApiUtils.create(context, R.string.app_api_base_url,
                    OkHttpClientFactory.getInstance().getOkClientWithClientAuth(context), StoresApi.class);
            String auth = ApiUtils.bearer(ClientTokenProvider.getInstance(context).getClientToken().accessToken);
            return ApiUtils.body(api.storesLoadStores(auth, null, null, null, ApiUtils.getCorrelationId()).execute());
        });
    }
}
