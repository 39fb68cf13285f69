package at.service.rewe.bizapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Contact
 */
public class Contact implements Serializable {
    /**
     * All three fields are free strings, and no enum limits type or channel.
     */
    @SerializedName("type")
    public String type = null;

    @SerializedName("channel")
    public String channel = null;

    @SerializedName("detail")
    public String detail = null;


}
