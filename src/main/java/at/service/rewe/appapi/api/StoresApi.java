package at.service.rewe.appapi.api;

import at.service.rewe.appapi.model.Store;

import java.util.List;

import retrofit2.Call;

public interface StoresApi {
  /**
   * Stores for Brand - Suche nach Stores
   * 
   * @param authorization Bearer Token for the App
   * @param city Filter by city
   * @param zip Filter by zip
   * @param provinceId Filter by province id
   * @param correlationId An Id which can be used to corelate technical logs (GUID) 
   * @return Call&lt;List&lt;Store&gt;&gt;
   */
  
  @retrofit2.http.GET("api/stores")
  Call<List<Store>> storesLoadStores(
    @retrofit2.http.Header("Authorization") String authorization, @retrofit2.http.Query("city") String city, @retrofit2.http.Query("zip") String zip, @retrofit2.http.Query("provinceId") String provinceId, @retrofit2.http.Header("correlation-id") String correlationId
  );

}
