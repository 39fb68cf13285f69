/*
 * Gson data model of food information for one article, returned as a list by the food-information
 * call of the business API. Scalar details are strings or wrapper numbers that stay null when
 * absent. Structured parts are lists of typed Measurement, Contact, Allergen and NutritionRelation
 * entries, while preparations, attribute groups and child articles stay untyped.
 */
package at.service.rewe.bizapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * FoodInformation
 */
public class FoodInformation implements Serializable {
    @SerializedName("articleId")
    public String articleId = null;

    /**
     * Long rather than Integer, so article numbers above 2,147,483,647 still fit.
     */
    @SerializedName("generalArticleNumber")
    public Long generalArticleNumber = null;

    /**
     * Uses Gson's Date parsing like the other Date fields, so unparsable text fails the whole
     * response.
     */
    @SerializedName("fromDate")
    public Date fromDate = null;

    @SerializedName("name")
    public String name = null;

    @SerializedName("storageHint")
    public String storageHint = null;

    @SerializedName("mandatoryIndicator")
    public String mandatoryIndicator = null;

    @SerializedName("ingredients")
    public String ingredients = null;

    /**
     * Integer field: Gson accepts only whole numbers here, and a fractional JSON value such as 4.5
     * fails parsing.
     */
    @SerializedName("alcoholicPercentage")
    public Integer alcoholicPercentage = null;

    @SerializedName("healthClaim")
    public String healthClaim = null;

    @SerializedName("portions")
    public Integer portions = null;

    @SerializedName("allergyIndicator")
    public String allergyIndicator = null;

    @SerializedName("sustenanceClaim")
    public String sustenanceClaim = null;

    @SerializedName("origin")
    public String origin = null;

    @SerializedName("storabilityDays")
    public Integer storabilityDays = null;

    @SerializedName("marketingMessage")
    public String marketingMessage = null;

    @SerializedName("countryOrigins")
    public List<String> countryOrigins = new ArrayList<String>();

    /**
     * The key spelling preperations must match the JSON exactly; its elements are generic Gson
     * values.
     */
    @SerializedName("preperations")
    public List<java.lang.Object> preperations = new ArrayList<java.lang.Object>();

    @SerializedName("measurements")
    public List<Measurement> measurements = new ArrayList<Measurement>();

    @SerializedName("contacts")
    public List<Contact> contacts = new ArrayList<Contact>();

    @SerializedName("allergens")
    public List<Allergen> allergens = new ArrayList<Allergen>();

    @SerializedName("nutritions")
    public List<NutritionRelation> nutritions = new ArrayList<NutritionRelation>();

    @SerializedName("attributeGroups")
    public List<java.lang.Object> attributeGroups = new ArrayList<java.lang.Object>();

    @SerializedName("childArticles")
    public List<java.lang.Object> childArticles = new ArrayList<java.lang.Object>();


}
