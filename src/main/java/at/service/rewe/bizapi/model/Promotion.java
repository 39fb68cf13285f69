/*
 * Gson-mapped promotion holding its text, an appText, a validity window given by two Date fields,
 * a TriggerArticle and a list of priceCategoryExceptions.
 */
package at.service.rewe.bizapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Promotion implements Serializable {
  @SerializedName("promotionId")
  public Long promotionId = null;
  @SerializedName("text")
  public String text = null;
  /**
   * How these Date fields parse depends on the date handling of the Gson instance that reads them.
   */
  @SerializedName("promotionValidityFrom")
  public Date promotionValidityFrom = null;
  @SerializedName("promotionValidityTo")
  public Date promotionValidityTo = null;
  @SerializedName("appText")
  public String appText = null;
  @SerializedName("triggerArticle")
  public TriggerArticle triggerArticle = null;
  @SerializedName("priceCategoryExceptions")
  public List<String> priceCategoryExceptions = new ArrayList<String>();
}
