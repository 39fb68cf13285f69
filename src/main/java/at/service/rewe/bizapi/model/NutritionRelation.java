/*
 * Groups a list of NutritionFact entries with relationValue, unit, householdPortion and
 * preperationGrade; nutritions starts empty.
 */
package at.service.rewe.bizapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NutritionRelation implements Serializable {
  /**
   * This spelling is the exact JSON key Gson matches, so renaming the key would stop the value
   * from binding.
   */
  @SerializedName("preperationGrade")
  public String preperationGrade = null;
  @SerializedName("unit")
  public String unit = null;
  @SerializedName("relationValue")
  public Double relationValue = null;
  @SerializedName("householdPortion")
  public String householdPortion = null;
  @SerializedName("nutritions")
  public List<NutritionFact> nutritions = new ArrayList<NutritionFact>();
}
