package at.billa.frischgekocht.service.webservices.auth;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shared helpers of the REST clients. Base URLs are string resources (res/values/servers.xml) and
 * end in "/", because every Retrofit path is relative. Dates are parsed as ISO-8601 by Gson.
 */
public class ApiUtils {

    /**
     * A new GUID for the correlation-id header of every request.
     */
    public static String getCorrelationId() {
        return UUID.randomUUID().toString();
    }

    public static <T> T create(Context context, int baseUrlRes, OkHttpClient client, Class<T> api) {
        return new Retrofit.Builder()
                .baseUrl(context.getString(baseUrlRes))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(api);
    }

    public static String bearer(String token) {
        return "bearer " + token;
    }

    /**
     * Returns the body of a 2xx response; anything else throws with the status code.
     */
    public static <T> T body(Response<T> response) throws IOException {
        if (!response.isSuccessful()) {
            throw new IOException("HTTP " + response.code() + " " + response.message());
        }
        return response.body();
    }
}
