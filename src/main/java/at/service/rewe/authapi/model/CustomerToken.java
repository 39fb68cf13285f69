/*
 * Gson model of the token returned by both customer login calls of the auth API. It adds a refresh
 * token, that token's expiry value and the customer id to the access-token fields.
 */
package at.service.rewe.authapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * CustomerToken
 */
public class CustomerToken implements Serializable {
    @SerializedName("refresh_token")
    public String refreshToken = null;

    @SerializedName("refresh_token_expires_in")
    public Integer refreshTokenExpiresIn = null;

    @SerializedName("customer_id")
    public Integer customerId = null;

    @SerializedName("access_token")
    public String accessToken = null;

    @SerializedName("access_token_expires_in")
    public Integer accessTokenExpiresIn = null;

    @SerializedName("token_type")
    public String tokenType = null;

    /**
     * Builds a one-line dump of all six fields. String fields are wrapped in single quotes, and a
     * null field appears as the word null.
     */
    @Override
    public String toString()  {
        return "CustomerToken{" +
            "refreshToken='" + refreshToken + '\'' +
            ", refreshTokenExpiresIn=" + refreshTokenExpiresIn +
            ", customerId=" + customerId +
            ", accessToken='" + accessToken + '\'' +
            ", accessTokenExpiresIn=" + accessTokenExpiresIn +
            ", tokenType='" + tokenType + '\'' +
            '}';
    }
}
