/*
 * Declares a paged GET on folders/{cmsId}; Retrofit builds the implementation, putting cmsId into
 * the path and sending page, per_page and recursive as query parameters.
 */
package at.service.rewe.cms.api;

import at.service.rewe.cms.model.PaginatedPages;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FoldersApi {

    /**
     * Retrofit leaves null query or header arguments out of the request.
     */
    @GET("folders/{cmsId}")
    Call<PaginatedPages> foldersCmsIdGet(@Path("cmsId") Integer cmsId, @Header("Authorization") String authorization,
                                     @Header("x-preauth-key") String xPreauthKey, @Query("page") Integer page,
                                     @Query("per_page") Integer perPage, @Query("recursive") Boolean recursive,
                                     @Header("correlation-id") String correlationId);
}
