/*
 * Retrofit interface that reads and writes two customer settings, each as a GET and PUT pair on
 * the same path. Every call wraps its answer in a Response.
 */
package at.billa.shopping.api

import at.billa.shopping.api.request.NewsletterTopicsRequestVO
import at.billa.shopping.api.response.NewsletterTopicsVO
import at.billa.shopping.api.response.RoundingSettingStateVO
import at.billa.shopping.api.response.RoundingSettingVO
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

/** The logged-in customer's newsletter topics and rounding-up setting; a change answers the new state. */
interface SettingsApi {

    @GET("api/user/newsletter-topics")
    fun getNewsletterTopics(): Single<Response<List<NewsletterTopicsVO>>>

    /**
     * Sends a single topic change but answers the full topic list, so the caller can replace its
     * whole list with the result.
     */
    @PUT("api/user/newsletter-topics")
    fun setNewsletterTopic(@Body topic: NewsletterTopicsRequestVO): Single<Response<List<NewsletterTopicsVO>>>

    @GET("api/user/rounding")
    fun getRoundingSetting(): Single<Response<RoundingSettingVO>>

    /**
     * The request carries only the state, while the answer is the full RoundingSettingVO.
     */
    @PUT("api/user/rounding")
    fun setRoundingSetting(@Body state: RoundingSettingStateVO): Single<Response<RoundingSettingVO>>
}
