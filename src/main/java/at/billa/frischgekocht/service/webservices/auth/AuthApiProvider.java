package at.billa.frischgekocht.service.webservices.auth;

import android.content.Context;

import at.billa.frischgekocht.service.webservices.general.OkHttpClientFactory;
import at.billa.service.R;
import at.service.rewe.authapi.api.AuthApi;

/**
 * The auth API on the client-auth OkHttp client: a 401 on a "bearer <client token>[;...]" request
 * is retried once with a fresh client token (ClientAuthenticator).
 */
public class AuthApiProvider {

    public static AuthApi forClientToken(Context context) {
        return ApiUtils.create(context, R.string.auth_api_base_url,
                OkHttpClientFactory.getInstance().getOkClientWithClientAuth(context), AuthApi.class);
    }
}
