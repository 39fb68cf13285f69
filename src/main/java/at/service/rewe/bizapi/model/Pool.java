/*
 * Gson-mapped pool with a Long id, a Long value and string tags; tags starts as an empty list
 * rather than null.
 */
package at.service.rewe.bizapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Pool implements Serializable {
  @SerializedName("poolId")
  public Long poolId = null;

  @SerializedName("value")
  public Long value = null;

  @SerializedName("tags")
  public List<String> tags = new ArrayList<String>();
}
