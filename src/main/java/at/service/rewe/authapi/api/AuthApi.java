package at.service.rewe.authapi.api;

import at.service.rewe.authapi.model.ClientToken;
import at.service.rewe.authapi.model.CustomerToken;

import retrofit2.Call;
import retrofit2.http.FormUrlEncoded;

public interface AuthApi {
  /**
   * Login für den Kunden
   * 
   * @param authorization Authorization header
   * @param email Customer email
   * @param password Customer password
   * @param grantType Grant type
   * @param correlationId An Id which can be used to corelate technical logs (GUID) 
   * @return Call&lt;CustomerToken&gt;
   */
  
  @FormUrlEncoded
  
  @retrofit2.http.POST("api/auth/customertoken")
  Call<CustomerToken> authCustomerToken(
    @retrofit2.http.Header("Authorization") String authorization, @retrofit2.http.Field("email") String email, @retrofit2.http.Field("password") String password, @retrofit2.http.Field("grant_type") String grantType, @retrofit2.http.Header("correlation-id") String correlationId
  );
  
  /**
   * SSO login für den Kunden
   * 
   * @param authorization Authorization header
   * @param grantType Grant type
   * @param correlationId An Id which can be used to corelate technical logs (guid) 
   * @param tokenTypeHint Token type hint
   * @return Call&lt;CustomerToken&gt;
   */
  
  @FormUrlEncoded
  
  @retrofit2.http.POST("api/auth/sso-customertoken")
  Call<CustomerToken> authSsoCustomerToken(
    @retrofit2.http.Header("Authorization") String authorization, @retrofit2.http.Field("grant_type") String grantType, @retrofit2.http.Header("correlation-id") String correlationId, @retrofit2.http.Field("token_type_hint") String tokenTypeHint
  );
  
  /**
   * App Login
   * 
   * @param authorization Authorization header
   * @param grantType Grant type
   * @param correlationId An Id which can be used to corelate technical logs (GUID) 
   * @return Call&lt;ClientToken&gt;
   */
  
  @FormUrlEncoded
  
  @retrofit2.http.POST("api/auth/token")
  Call<ClientToken> authToken(
    @retrofit2.http.Header("Authorization") String authorization, @retrofit2.http.Field("grant_type") String grantType, @retrofit2.http.Header("correlation-id") String correlationId
  );

}
