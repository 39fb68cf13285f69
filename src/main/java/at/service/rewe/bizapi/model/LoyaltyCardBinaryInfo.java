/*
 * Gson model of one loyalty card returned by the binary-info call. It holds validity dates, a
 * file-extension string, a code, and the card content carried as a string in binaryCard.
 */
package at.service.rewe.bizapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * LoyaltyCardBinaryInfo
 */
public class LoyaltyCardBinaryInfo implements Serializable {
    @SerializedName("id")
    public String id = null;

    @SerializedName("validFrom")
    public Date validFrom = null;

    @SerializedName("validTo")
    public Date validTo = null;

    @SerializedName("fileExtensions")
    public String fileExtensions = null;

    @SerializedName("binaryCard")
    public String binaryCard = null;
    
    @SerializedName("code")
    public String code = null;


}
