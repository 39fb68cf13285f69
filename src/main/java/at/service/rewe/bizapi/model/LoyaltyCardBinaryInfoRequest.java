/*
 * Request body for the loyalty-card binary-info call: a list of card ids and a quality level that
 * Gson writes as Low, Middle or High.
 */
package at.service.rewe.bizapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * LoyaltyCardBinaryInfoRequest
 */
public class LoyaltyCardBinaryInfoRequest implements Serializable {
    @SerializedName("currentIds")
    public List<String> currentIds = new ArrayList<String>();

    /**
     * Gets or Sets binaryQuality
     */
    public enum BinaryQualityEnum {
        @SerializedName("Low")
        LOW("Low"),
        
        @SerializedName("Middle")
        MIDDLE("Middle"),
        
        @SerializedName("High")
        HIGH("High");

        private String value;

        BinaryQualityEnum(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }
    }

    /**
     * If left null, this key is omitted from the request body, because Gson skips null fields
     * unless serializeNulls is enabled.
     */
    @SerializedName("binaryQuality")
    public BinaryQualityEnum binaryQuality = null;


}
