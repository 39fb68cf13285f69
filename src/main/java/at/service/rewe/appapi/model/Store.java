/*
 * Gson data model for one store in the list returned by the stores call of the app API. Each
 * public field is filled from the JSON key named in its annotation. Gson uses the no-argument
 * constructor, so a key missing from the JSON keeps the initial value: null for the scalar fields
 * and an empty ArrayList for the two list fields.
 */
package at.service.rewe.appapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Store
 */
public class Store implements Serializable {
    @SerializedName("storeId")
    public String storeId = null;

    @SerializedName("xCoordinates")
    public Double xCoordinates = null;

    @SerializedName("yCoordinates")
    public Double yCoordinates = null;

    @SerializedName("street")
    public String street = null;

    @SerializedName("zip")
    public String zip = null;

    @SerializedName("city")
    public String city = null;

    /**
     * Province declares no fields, so Gson reads any JSON object here into an empty instance and
     * its contents are dropped.
     */
    @SerializedName("province")
    public Province province = null;

    @SerializedName("telephoneAreaCode")
    public String telephoneAreaCode = null;

    @SerializedName("telephoneNumber")
    public String telephoneNumber = null;

    @SerializedName("parkingSpotCount")
    public Integer parkingSpotCount = null;

    @SerializedName("openingTimes")
    public String openingTimes = null;

    @SerializedName("menuService")
    public String menuService = null;

    @SerializedName("eFuelFree")
    public Integer eFuelFree = null;

    @SerializedName("eFuelPaid")
    public Integer eFuelPaid = null;

    @SerializedName("parkingCost")
    public String parkingCost = null;

    @SerializedName("parkingTime")
    public String parkingTime = null;

    /**
     * Elements are typed java.lang.Object, fully qualified because this package declares its own
     * Object class, so Gson fills the list with its generic values such as maps, lists, strings
     * and doubles.
     */
    @SerializedName("features")
    public List<java.lang.Object> features = new ArrayList<java.lang.Object>();

    /**
     * Same untyped element handling as features, so each opening-time entry arrives as a generic
     * Gson value, not a typed class.
     */
    @SerializedName("openingTimesStructured")
    public List<java.lang.Object> openingTimesStructured = new ArrayList<java.lang.Object>();

    @SerializedName("displayName")
    public String displayName = null;


}
