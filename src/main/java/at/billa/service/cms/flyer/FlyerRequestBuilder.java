/*
 * Builds the GET request for a flyer endpoint, attaching the app id, the app version and a
 * web-service token taken from the properties singleton.
 */
package at.billa.service.cms.flyer;

import android.content.Context;

import at.billa.frischgekocht.service.properties.billa.BillaProperties;
import at.billa.frischgekocht.service.properties.encryption.TokenGenerator;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

public class FlyerRequestBuilder {
    private Context context;
    private BillaProperties properties;

    public FlyerRequestBuilder(Context context) {
        this.context = context;
        this.properties = BillaProperties.getInstance(context);
    }

    public Request getDefaultRequest(String url) {
        return new Request.Builder()
                .get()
                .url(url)
                .headers(getHeader())
                .build();
    }

    /**
     * The header map is rebuilt on each call, so every request gets a token freshly produced by
     * TokenGenerator; because the map is a HashMap, header order is not fixed.
     */
    private Headers getHeader() {
        Map<String, String> map = new HashMap<>();
        map.put("AppId", properties.getRestAppId());
        map.put("AppVersion", properties.getResteAppVersion());
        map.put("Content-Type", "application/json; charset=utf-8");
        map.put("Content-Length", "0");
        map.put("WSToken", TokenGenerator.newInstance(context, properties).getToken());
        return Headers.of(map);
    }
}
