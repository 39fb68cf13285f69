/*
 * Gson model of the donation round-up total: a count as Integer and a sum as Double, each null
 * when absent.
 */
package at.service.rewe.bizapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * DonationsOverview
 */
public class DonationsOverview implements Serializable {
    @SerializedName("count")
    public Integer count = null;

    @SerializedName("sum")
    public Double sum = null;


}
