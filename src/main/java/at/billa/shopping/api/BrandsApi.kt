package at.billa.shopping.api

import at.billa.shopping.api.response.BrandsInfoVO
import io.reactivex.Single
import retrofit2.http.GET

/** The shop API's brand overview. */
interface BrandsApi {

    @GET("api/brands")
    fun getBrands(): Single<BrandsInfoVO>
}
