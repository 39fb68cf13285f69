package at.service.rewe.bizapi.api;

import at.service.rewe.bizapi.model.Customer;
import at.service.rewe.bizapi.model.DonationsOverview;
import at.service.rewe.bizapi.model.LoyaltyCardBinaryInfo;
import at.service.rewe.bizapi.model.LoyaltyCardBinaryInfoRequest;
import at.service.rewe.bizapi.model.NewsletterTopic;

import java.util.List;

import retrofit2.Call;

/**
 * customerId is an Integer in this method but a String in the others, so a
 * CustomerToken.customerId has to be converted before it can be used there.
 */
public interface CustomersApi {
  /**
   * Kunde laden
   * 
   * @param customerId Kundennummer
   * @param authorization Bearer Token for the App
   * @param correlationId An Id which can be used to corelate technical logs (GUID) 
   * @return Call&lt;Customer&gt;
   */
  
  @retrofit2.http.GET("api/customers/{customerId}")
  Call<Customer> customersGet(
    @retrofit2.http.Path("customerId") Integer customerId, @retrofit2.http.Header("Authorization") String authorization, @retrofit2.http.Header("correlation-id") String correlationId
  );
  
  /**
   * Gesamtsumme für dauerhaftes Aufrunden
   * 
   * @param authorization Bearer Token for the App
   * @param correlationId An Id which can be used to corelate technical logs (GUID) 
   * @return Call&lt;DonationsOverview&gt;
   */
  
  @retrofit2.http.GET("api/customers/dauerhaft-aufrunden")
  Call<DonationsOverview> customersGetDauerhaftAufrundenCompleteSum(
    @retrofit2.http.Header("Authorization") String authorization, @retrofit2.http.Header("correlation-id") String correlationId
  );
  
  /**
   * Kundenausweise als Binärdaten
   * 
   * @param customerId Kundennummer
   * @param loyaltyCardBinaryInfoRequest Loyalty card ids
   * @param authorization Bearer Token for the App
   * @param correlationId An Id which can be used to corelate technical logs (GUID) 
   * @return Call&lt;List&lt;LoyaltyCardBinaryInfo&gt;&gt;
   */
  
  @retrofit2.http.POST("api/customers/{customerId}/loyalty-card-binary-infos")
  Call<List<LoyaltyCardBinaryInfo>> customersGetLoyaltyCardBinaryInfos(
    @retrofit2.http.Path("customerId") String customerId, @retrofit2.http.Body LoyaltyCardBinaryInfoRequest loyaltyCardBinaryInfoRequest, @retrofit2.http.Header("Authorization") String authorization, @retrofit2.http.Header("correlation-id") String correlationId
  );
  
  /**
   * Dauerhaftes Aufrunden setzen
   * 
   * @param customerId Kundennummer
   * @param state State to set for the customer
   * @param authorization Bearer Token for the App
   * @param correlationId An Id which can be used to corelate technical logs (GUID) 
   * @return Call&lt;Void&gt;
   */
  
  @retrofit2.http.PUT("api/customers/{customerId}/dauerhaft-aufrunden")
  Call<Void> customersSetDauerhaftAufrundenState(
    @retrofit2.http.Path("customerId") String customerId, @retrofit2.http.Query("state") Boolean state, @retrofit2.http.Header("Authorization") String authorization, @retrofit2.http.Header("correlation-id") String correlationId
  );
  
  /**
   * Newslettertopics abonnieren
   * 
   * @param customerId Kundennummer
   * @param newsletterTopic Zu abonnierende Newslettertopics
   * @param authorization Bearer Token for the App
   * @param clientIp client-ip
   * @param correlationId An Id which can be used to corelate technical logs (GUID) 
   * @return Call&lt;List&lt;NewsletterTopic&gt;&gt;
   */
  
  @retrofit2.http.POST("api/customers/{customerId}/newslettertopics/subscribe")
  Call<List<NewsletterTopic>> customersSubscribeNewsletterTopics(
    @retrofit2.http.Path("customerId") String customerId, @retrofit2.http.Body List<NewsletterTopic> newsletterTopic, @retrofit2.http.Header("Authorization") String authorization, @retrofit2.http.Header("client-ip") String clientIp, @retrofit2.http.Header("correlation-id") String correlationId
  );
  
  /**
   * Newslettertopics abbestellen
   * 
   * @param customerId Kundennummer
   * @param newsletterTopic Abzubestellende Newslettertopics
   * @param authorization Bearer Token for the App
   * @param clientIp client-ip
   * @param correlationId An Id which can be used to corelate technical logs (GUID) 
   * @return Call&lt;List&lt;NewsletterTopic&gt;&gt;
   */
  
  @retrofit2.http.POST("api/customers/{customerId}/newslettertopics/unsubscribe")
  Call<List<NewsletterTopic>> customersUnsubscribeNewsletterTopics(
    @retrofit2.http.Path("customerId") String customerId, @retrofit2.http.Body List<NewsletterTopic> newsletterTopic, @retrofit2.http.Header("Authorization") String authorization, @retrofit2.http.Header("client-ip") String clientIp, @retrofit2.http.Header("correlation-id") String correlationId
  );

}
