/*
 * Retrofit interface for the shop API's order flow: saving an order returns a checkout result,
 * closing returns an order-closed answer, and cancelling posts the opened order's holder. It also
 * serves payment info and the customer's stored payment methods; deleting or setting a primary
 * method answers the whole updated list. Each call runs when its Single is subscribed.
 */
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

    // shop: checkout (order review/booking, closing at delivery, payment methods)
    @POST("api/checkout/order")
    fun saveOrder(@Body order: at.billa.shopping.api.request.SaveOrderVO): Single<at.billa.shopping.api.response.CheckoutResVO>

    /**
     * Unlike cancelOrder, this Single has no Response wrapper, so a non-2xx status arrives as an
     * error on the Single instead of as a value.
     */
    @POST("api/checkout/close")
    fun closeOrder(@Body order: at.billa.shopping.api.request.CloseOrderVO): Single<at.billa.shopping.api.response.OrderClosedVO>

    @retrofit2.http.GET("api/checkout/payment-info")
    fun getPaymentInfo(): Single<at.billa.shopping.api.response.PaymentInfoVO>

    @retrofit2.http.GET("api/user/payment-methods")
    fun getPaymentMethods(): Single<List<at.billa.shopping.api.response.PaymentMethodVO>>

    /**
     * The id goes into the URL path here, while setPrimaryPaymentMethod sends it wrapped in a
     * PaymentMethodIdVO body.
     */
    @retrofit2.http.DELETE("api/user/payment-methods/{id}")
    fun deletePaymentMethod(@retrofit2.http.Path("id") id: Int): Single<List<at.billa.shopping.api.response.PaymentMethodVO>>

    @retrofit2.http.PUT("api/user/payment-methods/primary")
    fun setPrimaryPaymentMethod(@Body id: at.billa.shopping.api.request.PaymentMethodIdVO): Single<List<at.billa.shopping.api.response.PaymentMethodVO>>
}
