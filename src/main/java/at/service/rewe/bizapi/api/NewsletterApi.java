package at.service.rewe.bizapi.api;

import at.service.rewe.bizapi.model.NewsletterSubscription;
import at.service.rewe.bizapi.model.NewsletterTopic;

import java.util.List;

import retrofit2.Call;

public interface NewsletterApi {
  /**
   * Liste der Newslettertopics
   * 
   * @param authorization Bearer Token for the App
   * @param correlationId An Id which can be used to corelate technical logs (GUID) 
   * @return Call&lt;List&lt;NewsletterTopic&gt;&gt;
   */
  
  @retrofit2.http.GET("api/newslettertopics")
  Call<List<NewsletterTopic>> newsletterGetNewsletterTopicList(
    @retrofit2.http.Header("Authorization") String authorization, @retrofit2.http.Header("correlation-id") String correlationId
  );
  
  /**
   * Newslettertopics anonym abonnieren
   * 
   * @param email Email of the user
   * @param newsletterSubscription Zu abonnierende Newslettertopics
   * @param authorization Bearer Token for the App
   * @param preConfirmationEmail Pre-confirmation email flag
   * @param clientIp client-ip
   * @param correlationId An Id which can be used to corelate technical logs (GUID) 
   * @return Call&lt;List&lt;NewsletterTopic&gt;&gt;
   */
  
  @retrofit2.http.POST("api/newslettertopics/subscribe")
  Call<List<NewsletterTopic>> newsletterSubscribeNewsletterTopicsAnonymous(
    @retrofit2.http.Query("email") String email, @retrofit2.http.Body NewsletterSubscription newsletterSubscription, @retrofit2.http.Header("Authorization") String authorization, @retrofit2.http.Query("preConfirmationEmail") String preConfirmationEmail, @retrofit2.http.Header("client-ip") String clientIp, @retrofit2.http.Header("correlation-id") String correlationId
  );

}
