/*
 * Pairs one newsletterCustomer with its topics; the topic list starts empty rather than null, so
 * it can be filled before serialization.
 */
package at.service.rewe.bizapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsletterSubscription implements Serializable {
  @SerializedName("newsletterTopics")
  public List<NewsletterTopic> newsletterTopics = new ArrayList<NewsletterTopic>();
  @SerializedName("newsletterCustomer")
  public NewsletterCustomer newsletterCustomer = null;
}
