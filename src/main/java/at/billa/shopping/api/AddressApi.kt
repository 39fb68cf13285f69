package at.billa.shopping.api

import at.billa.shopping.api.request.EditAddressVO
import at.billa.shopping.api.response.AcademicTitleVO
import at.billa.shopping.api.response.CountryVO
import at.billa.shopping.api.response.CustomerVO
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/** The logged-in customer's addresses and the form's choices; every change answers the whole customer. */
interface AddressApi {

    @GET("api/address/academic-titles")
    fun getAcademicTitles(): Single<Response<List<AcademicTitleVO>>>

    @GET("api/address/countries")
    fun getCountries(): Single<Response<List<CountryVO>>>

    @POST("api/user/addresses")
    fun addAddress(@Body address: EditAddressVO): Single<Response<CustomerVO>>

    @PUT("api/user/addresses")
    fun editAddress(@Body address: EditAddressVO): Single<Response<CustomerVO>>

    @DELETE("api/user/addresses/{addressId}")
    fun removeAddress(@Path("addressId") addressId: Int): Single<Response<CustomerVO>>

    // shop: checkout (the delivery address chosen in checkout becomes the primary one)
    @retrofit2.http.PUT("api/user/addresses/primary")
    fun setPrimaryAddress(@Body address: at.billa.shopping.api.request.PrimaryAddressVO): Single<CustomerVO>
}
