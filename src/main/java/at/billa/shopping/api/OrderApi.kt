/*
 * Retrofit interface for the customer's order history: the list of orders, one order's details by
 * id, and a receipt belonging to an order.
 */
package at.billa.shopping.api

import at.billa.shopping.api.response.OrderHistoricVO
import at.billa.shopping.api.response.OrdersDetailVO
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

/** The logged-in customer's past orders, their details and receipts (PDF). */
interface OrderApi {

    @GET("api/orders")
    fun getOrders(): Single<Response<List<OrderHistoricVO>>>

    @GET("api/orders/{orderId}")
    fun getOrder(@Path("orderId") orderId: String): Single<Response<OrdersDetailVO>>

    /**
     * The receipt comes back as a raw OkHttp ResponseBody, so the caller reads the bytes itself
     * and must close the body.
     */
    @GET("api/orders/{orderId}/receipts/{receiptId}")
    fun getReceipt(@Path("orderId") orderId: String, @Path("receiptId") receiptId: String): Single<Response<ResponseBody>>
}
