/*
 * Gson model pairing an allergen name with its grade, both raw strings that stay null when absent.
 */
package at.service.rewe.bizapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Allergen
 */
public class Allergen implements Serializable {
    @SerializedName("grade")
    public String grade = null;

    @SerializedName("allergenName")
    public String allergenName = null;


}
