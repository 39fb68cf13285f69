/*
 * Gson model of the app-login token response; each field stays null when its JSON key is absent.
 */
package at.service.rewe.authapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * ClientToken
 */
public class ClientToken implements Serializable {
    @SerializedName("access_token")
    public String accessToken = null;

    @SerializedName("access_token_expires_in")
    public Integer accessTokenExpiresIn = null;

    @SerializedName("token_type")
    public String tokenType = null;


}
