package at.service.rewe.bizapi.api;

import at.service.rewe.bizapi.model.Article;
import at.service.rewe.bizapi.model.FoodInformation;

import java.util.List;

import retrofit2.Call;

public interface ArticlesApi {
  /**
   * Artikel per EAN-Code
   * 
   * @param eanCode EAN-Code für den der Artikel gesucht wird. 
   * @param authorization Bearer Token for the App
   * @param correlationId An Id which can be used to corelate technical logs (GUID) 
   * @return Call&lt;Article&gt;
   */
  
  @retrofit2.http.GET("api/articles/by-ean/{eanCode}")
  Call<Article> articlesGetArticleByEanCode(
    @retrofit2.http.Path("eanCode") String eanCode, @retrofit2.http.Header("Authorization") String authorization, @retrofit2.http.Header("correlation-id") String correlationId
  );
  
  /**
   * Nahrungsmittelinformationen eines Artikels
   * 
   * @param articleId Die ArtikelId für die Nahrungsmittelinformationen gesucht werden. 
   * @param authorization Bearer Token for the App
   * @param correlationId An Id which can be used to corelate technical logs (GUID) 
   * @return Call&lt;List&lt;FoodInformation&gt;&gt;
   */
  
  @retrofit2.http.GET("api/articles/{articleId}/food-informations")
  Call<List<FoodInformation>> articlesGetFoodInformation(
    @retrofit2.http.Path("articleId") String articleId, @retrofit2.http.Header("Authorization") String authorization, @retrofit2.http.Header("correlation-id") String correlationId
  );

}
