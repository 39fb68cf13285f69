package at.billa.shopping.api

import at.billa.shopping.api.request.AddCouponVO
import at.billa.shopping.api.request.PatchCartGetBasketVO
import at.billa.shopping.api.response.BasketCartVO
import at.billa.shopping.api.response.CouponVO
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** The shop API's basket: patch the cart and get the evaluated basket; redeem a coupon. */
interface BasketApi {

    @POST("api/basket")
    fun patchCartGetBasket(@Body body: PatchCartGetBasketVO): Single<BasketCartVO>

    @POST("api/basket/coupon")
    fun addCoupon(@Body body: AddCouponVO): Single<Response<CouponVO>>
}
