/*
 * Gson data model for one article as returned by the EAN lookup of the business API. Prices come
 * in two sets, plain and vtc-prefixed, each with its own sales price, strike price, type list and
 * info map. Numeric values arrive as Double or Integer wrappers, so an absent key stays null,
 * while list and map fields start empty.
 */
package at.service.rewe.bizapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Article
 */
public class Article implements Serializable {
    @SerializedName("articleId")
    public String articleId = null;

    @SerializedName("articleGroupIds")
    public List<String> articleGroupIds = new ArrayList<String>();

    @SerializedName("name")
    public String name = null;

    @SerializedName("description")
    public String description = null;

    @SerializedName("descriptionShort")
    public String descriptionShort = null;

    @SerializedName("supplierText")
    public String supplierText = null;

    @SerializedName("unityDescription")
    public String unityDescription = null;

    /**
     * basicPrice is a String, unlike the Double price fields below, so it holds the server's text
     * without any parsing.
     */
    @SerializedName("basicPrice")
    public String basicPrice = null;

    @SerializedName("askingPrice")
    public Double askingPrice = null;

    @SerializedName("salesPrice")
    public Double salesPrice = null;

    @SerializedName("strikePrice")
    public Double strikePrice = null;

    @SerializedName("priceTypes")
    public List<String> priceTypes = new ArrayList<String>();

    /**
     * A missing key leaves the empty HashMap, so lookups need no null check. An explicit JSON
     * null, however, sets the field itself to null.
     */
    @SerializedName("priceAdditionalInfo")
    public Map<String, String> priceAdditionalInfo = new HashMap<String, String>();

    @SerializedName("vtcSalesPrice")
    public Double vtcSalesPrice = null;

    @SerializedName("vtcStrikePrice")
    public Double vtcStrikePrice = null;

    @SerializedName("vtcPriceTypes")
    public List<String> vtcPriceTypes = new ArrayList<String>();

    @SerializedName("vtcPriceAdditionalInfo")
    public Map<String, String> vtcPriceAdditionalInfo = new HashMap<String, String>();

    /**
     * Double allows fractional order quantities, while quantitySteps below holds only Integer
     * values.
     */
    @SerializedName("minimalOrderQuantity")
    public Double minimalOrderQuantity = null;

    @SerializedName("maximalOrderQuantity")
    public Double maximalOrderQuantity = null;

    @SerializedName("quantitySteps")
    public List<Integer> quantitySteps = new ArrayList<Integer>();

    @SerializedName("slug")
    public String slug = null;

    @SerializedName("vatCode")
    public String vatCode = null;

    @SerializedName("isWeightArticle")
    public Boolean isWeightArticle = null;

    @SerializedName("rank")
    public Integer rank = null;

    @SerializedName("eanCodes")
    public List<String> eanCodes = new ArrayList<String>();

    /**
     * The key spelling storeAvalibility must match the JSON key exactly; changing the annotation
     * value would stop the field from being filled.
     */
    @SerializedName("storeAvalibility")
    public List<String> storeAvalibility = new ArrayList<String>();

    @SerializedName("rating")
    public Double rating = null;

    @SerializedName("erpArticleGroupId")
    public String erpArticleGroupId = null;

    @SerializedName("attributes")
    public Map<String, String> attributes = new HashMap<String, String>();

    /**
     * Values are untyped java.lang.Object, so Gson fills them with nested maps, lists, strings,
     * doubles or booleans.
     */
    @SerializedName("attributesExtended")
    public Map<String, java.lang.Object> attributesExtended = new HashMap<String, java.lang.Object>();

    @SerializedName("score")
    public Double score = null;

    @SerializedName("productText")
    public String productText = null;

    @SerializedName("recommendationArticleIds")
    public List<String> recommendationArticleIds = new ArrayList<String>();

    @SerializedName("hasSpecialDeliveryWindows")
    public Boolean hasSpecialDeliveryWindows = null;

    @SerializedName("homeBrandCode")
    public String homeBrandCode = null;


}
