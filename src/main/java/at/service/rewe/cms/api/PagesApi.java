/*
 * Declares a GET for one page by cmsId, whose body is parsed as a Page, with Authorization,
 * x-preauth-key and correlation-id sent as headers.
 */
package at.service.rewe.cms.api;

import at.service.rewe.cms.model.Page;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

public interface PagesApi {

    @GET("pages/{cmsId}")
    Call<Page> pagesCmsIdGet(@Path("cmsId") Integer cmsId, @Header("Authorization") String authorization,
                         @Header("x-preauth-key") String xPreauthKey, @Header("correlation-id") String correlationId);
}
