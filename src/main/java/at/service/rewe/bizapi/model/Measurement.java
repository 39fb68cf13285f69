/*
 * Gson model of one food measurement: a type string, a Double value and its unit string, each null
 * when absent.
 */
package at.service.rewe.bizapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Measurement
 */
public class Measurement implements Serializable {
    @SerializedName("type")
    public String type = null;

    @SerializedName("value")
    public Double value = null;

    @SerializedName("unit")
    public String unit = null;


}
