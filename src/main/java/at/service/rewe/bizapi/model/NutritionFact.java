/*
 * One entry of a NutritionRelation's nutritions list, giving a nutritionalValue with its unit and
 * a dailyRequirementPercent.
 */
package at.service.rewe.bizapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NutritionFact implements Serializable {
  @SerializedName("nutritionName")
  public String nutritionName = null;
  @SerializedName("measureDefinition")
  public String measureDefinition = null;
  /**
   * These are boxed Doubles, so a missing value stays null instead of reading as 0.0.
   */
  @SerializedName("nutritionalValue")
  public Double nutritionalValue = null;
  @SerializedName("unit")
  public String unit = null;
  @SerializedName("dailyRequirementPercent")
  public Double dailyRequirementPercent = null;
}
