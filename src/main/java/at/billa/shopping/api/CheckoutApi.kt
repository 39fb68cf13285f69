package at.billa.shopping.api

import at.billa.shopping.api.response.OrderHolderVO
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** The shop API's order calls. */
interface CheckoutApi {

    /** Cancels an order that was opened for payment and never closed. */
    @POST("api/checkout/cancel")
    fun cancelOrder(@Body order: OrderHolderVO): Single<Response<Void>>
}
