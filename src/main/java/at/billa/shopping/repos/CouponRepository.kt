package at.billa.shopping.repos

import at.billa.shopping.api.BasketApi
import at.billa.shopping.api.request.AddCouponVO
import at.billa.shopping.api.response.CouponVO
import at.billa.shopping.controller.BasketController
import com.google.gson.JsonParser
import io.reactivex.Single
import javax.inject.Inject

/** Redeems coupon codes on the customer's cart; a refused code fails with the server's message (the error body's displayMessage). */
class CouponRepository @Inject constructor(private val basketApi: BasketApi, private val basketController: BasketController) {

    fun addCoupon(code: String): Single<CouponVO> =
        basketApi.addCoupon(AddCouponVO(basketController.cartId(), code, null, null)).map { response ->
            response.body()?.takeIf { response.isSuccessful } ?: throw Throwable(
                response.errorBody()?.string()?.let { runCatching { JsonParser.parseString(it).asJsonObject.get("displayMessage")?.asString }.getOrNull() }
                    ?: "HTTP " + response.code())
        }
}
