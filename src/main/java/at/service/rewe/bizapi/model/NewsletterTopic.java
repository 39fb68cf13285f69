/*
 * Gson-mapped newsletter topic holding an integer id and a name, each null when its JSON key is
 * absent.
 */
package at.service.rewe.bizapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewsletterTopic implements Serializable {
  @SerializedName("newsletterTopicId")
  public Integer newsletterTopicId = null;
  @SerializedName("newsletterTopicName")
  public String newsletterTopicName = null;
}
