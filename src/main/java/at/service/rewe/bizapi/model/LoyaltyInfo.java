/*
 * Gson data model of a customer's loyalty membership, nested in Customer. Two enums map card-code
 * and reference-type strings to constants, each keeping its JSON string for toString. Promotions
 * and pools are typed lists that start empty, and sourceStatus is a class without fields.
 */
package at.service.rewe.bizapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * LoyaltyInfo
 */
public class LoyaltyInfo implements Serializable {
    /**
     * The key spelling loyalityMemberId must match the JSON key exactly for this field to be
     * filled.
     */
    @SerializedName("loyalityMemberId")
    public String loyalityMemberId = null;

    /**
     * Gets or Sets cardCode
     */
    public enum CardCodeEnum {
        /**
         * Only KK and EC are recognized; any other card-code string deserializes to null.
         */
        @SerializedName("KK")
        KK("KK"),
        
        @SerializedName("EC")
        EC("EC");

        private String value;

        CardCodeEnum(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    @SerializedName("cardCode")
    public CardCodeEnum cardCode = null;

    @SerializedName("softReferencePossible")
    public Boolean softReferencePossible = null;

    @SerializedName("referenceValidity")
    public Date referenceValidity = null;

    /**
     * Gets or Sets referenceType
     */
    public enum ReferenceTypeEnum {
        @SerializedName("NoReference")
        NOREFERENCE("NoReference"),
        
        @SerializedName("HardReference")
        HARDREFERENCE("HardReference"),
        
        @SerializedName("SoftReference")
        SOFTREFERENCE("SoftReference");

        private String value;

        ReferenceTypeEnum(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    @SerializedName("referenceType")
    public ReferenceTypeEnum referenceType = null;

    @SerializedName("promotions")
    public List<Promotion> promotions = new ArrayList<Promotion>();

    @SerializedName("pools")
    public List<Pool> pools = new ArrayList<Pool>();

    @SerializedName("points")
    public Integer points = null;

    /**
     * LoyaltySourceStatus declares no fields, so whatever object the JSON holds here becomes an
     * empty instance.
     */
    @SerializedName("sourceStatus")
    public LoyaltySourceStatus sourceStatus = null;


}
