package at.billa.frischgekocht.service.webservices.auth;

import android.content.Context;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * On a 401 to a request sent with "bearer <client token>[;<rest>]" a fresh client token is fetched
 * and the request is sent once more with it (the part after ";" is kept). Basic-auth requests (the
 * client token request itself) and second failures are given up.
 */
public class ClientAuthenticator implements Authenticator {
    private final Context context;

    public ClientAuthenticator(Context context) {
        this.context = context;
    }

    @Override
    public Request authenticate(Route route, Response response) throws IOException {
        String header = response.request().header("Authorization");
        if (response.priorResponse() != null || header == null || !header.regionMatches(true, 0, "bearer ", 0, 7)) {
            return null;
        }
        String fresh = ClientTokenProvider.getInstance(context).getClientToken(true).accessToken;
        int semicolon = header.indexOf(';');
        return response.request().newBuilder()
                .header("Authorization", ApiUtils.bearer(fresh) + (semicolon < 0 ? "" : header.substring(semicolon)))
                .build();
    }
}
