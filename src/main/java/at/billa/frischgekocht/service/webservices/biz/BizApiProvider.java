/*
 * Wraps three generated Retrofit biz APIs behind small interfaces. Each factory method builds its
 * Retrofit service once, on either the client-auth or the customer-auth OkHttp client. Each
 * interface method then executes one request synchronously with an Authorization value and a new
 * correlation id, so it must run off the main thread. Article and newsletter methods unwrap the
 * body through ApiUtils.body and throw IOException on a non-2xx status. The four
 * Response-returning customer methods leave the status check to the caller.
 */
package at.billa.frischgekocht.service.webservices.biz;

import android.content.Context;
import android.preference.PreferenceManager;

import at.billa.frischgekocht.service.webservices.auth.ApiUtils;
import at.billa.frischgekocht.service.webservices.auth.ClientTokenProvider;
import at.billa.frischgekocht.service.webservices.general.AccountManagerWrapper;
import at.billa.frischgekocht.service.webservices.general.OkHttpClientFactory;
import at.billa.service.R;
import at.service.rewe.authapi.model.CustomerToken;
import at.service.rewe.bizapi.api.ArticlesApi;
import at.service.rewe.bizapi.api.CustomersApi;
import at.service.rewe.bizapi.api.NewsletterApi;
import at.service.rewe.bizapi.model.Article;
import at.service.rewe.bizapi.model.Customer;
import at.service.rewe.bizapi.model.DonationsOverview;
import at.service.rewe.bizapi.model.FoodInformation;
import at.service.rewe.bizapi.model.LoyaltyCardBinaryInfo;
import at.service.rewe.bizapi.model.LoyaltyCardBinaryInfoRequest;
import at.service.rewe.bizapi.model.NewsletterSubscription;
import at.service.rewe.bizapi.model.NewsletterTopic;

import java.io.IOException;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.Response;

/**
 * The biz API as the app uses it. Articles and the anonymous newsletter calls send the client
 * token; customer calls send the customer token of the account and the customer id (default pref
 * USER_ID). Every call gets a new correlation-id; client-ip is left out.
 */
public class BizApiProvider {

    /**
     * Both methods throw IOException on a non-2xx status and otherwise return the body Retrofit
     * parsed.
     */
    public interface IArticlesApi {
        Article getArticleByEan(String ean) throws IOException;

        List<FoodInformation> getFootInformation(String articleId) throws IOException;
    }

    /**
     * The first four return the Response unchecked, so callers must test isSuccessful themselves;
     * the two newsletter methods throw on a non-2xx status instead.
     */
    public interface ICustomersApi {
        Response<Customer> customersGet() throws IOException;

        Response<DonationsOverview> getCompanyWideRounder() throws IOException;

        Response<List<LoyaltyCardBinaryInfo>> getLoyaltyCardBinaryInfos() throws IOException;

        Response<Void> customersSetDauerhaftAufrunden(Boolean state) throws IOException;

        List<NewsletterTopic> customerSubscribe(List<NewsletterTopic> topics) throws IOException;

        List<NewsletterTopic> customerUnsubscribe(List<NewsletterTopic> topics) throws IOException;
    }

    /**
     * Both calls are authorized with the client token, so they need no logged-in customer.
     */
    public interface INewsletterApi {
        List<NewsletterTopic> getNewsletterTopics() throws IOException;

        List<NewsletterTopic> subscripeNewsletterTopics(String email, List<NewsletterTopic> topics) throws IOException;
    }

    public static IArticlesApi getArticlesApi(final Context context) {
        // false selects the client-auth client; the service is built once and shared by both
        // returned methods.
        final ArticlesApi api = create(context, ArticlesApi.class, false);
        return new IArticlesApi() {
            @Override
            public Article getArticleByEan(String ean) throws IOException {
                // client(context) may fetch a new client token over the network before this
                // request is sent.
                return ApiUtils.body(api.articlesGetArticleByEanCode(ean, client(context), id()).execute());
            }

            @Override
            public List<FoodInformation> getFootInformation(String articleId) throws IOException {
                return ApiUtils.body(api.articlesGetFoodInformation(articleId, client(context), id()).execute());
            }
        };
    }

    public static ICustomersApi getCustomerApi(final Context context) {
        // true selects the customer-auth client, whose CustomerAuthenticator retries a 401 once
        // with a token refreshed through the account.
        final CustomersApi api = create(context, CustomersApi.class, true);
        return new ICustomersApi() {
            @Override
            public Response<Customer> customersGet() throws IOException {
                String auth = customer(context);
                // customerId returns 0 when USER_ID is absent from the default preferences, and
                // the request is then sent with 0.
                return api.customersGet(customerId(context), auth, id()).execute();
            }

            @Override
            public Response<DonationsOverview> getCompanyWideRounder() throws IOException {
                // This call sends no customer id, only the customer token.
                return api.customersGetDauerhaftAufrundenCompleteSum(customer(context), id()).execute();
            }

            @Override
            public Response<List<LoyaltyCardBinaryInfo>> getLoyaltyCardBinaryInfos() throws IOException {
                String auth = customer(context);
                LoyaltyCardBinaryInfoRequest request = new LoyaltyCardBinaryInfoRequest();
                // Only the binary quality is set on the request, and it asks for HIGH.
                request.binaryQuality = LoyaltyCardBinaryInfoRequest.BinaryQualityEnum.HIGH;
                // The customer id, passed as an Integer to customersGet, is sent here as its
                // decimal String; for example, 42 becomes "42".
                return api.customersGetLoyaltyCardBinaryInfos(String.valueOf(customerId(context)), request, auth, id()).execute();
            }

            @Override
            public Response<Void> customersSetDauerhaftAufrunden(Boolean state) throws IOException {
                String auth = customer(context);
                return api.customersSetDauerhaftAufrundenState(String.valueOf(customerId(context)), state, auth, id()).execute();
            }

            @Override
            public List<NewsletterTopic> customerSubscribe(List<NewsletterTopic> topics) throws IOException {
                String auth = customer(context);
                // Unlike the Response-returning customer methods, this one throws IOException on a
                // non-2xx status; Retrofit omits the null argument from the request.
                return ApiUtils.body(api.customersSubscribeNewsletterTopics(String.valueOf(customerId(context)), topics, auth, null, id()).execute());
            }

            @Override
            public List<NewsletterTopic> customerUnsubscribe(List<NewsletterTopic> topics) throws IOException {
                String auth = customer(context);
                return ApiUtils.body(api.customersUnsubscribeNewsletterTopics(String.valueOf(customerId(context)), topics, auth, null, id()).execute());
            }
        };
    }

    public static INewsletterApi getNewsletterApi(final Context context) {
        // false selects the client-auth client, matching the client token these anonymous calls
        // send.
        final NewsletterApi api = create(context, NewsletterApi.class, false);
        return new INewsletterApi() {
            @Override
            public List<NewsletterTopic> getNewsletterTopics() throws IOException {
                return ApiUtils.body(api.newsletterGetNewsletterTopicList(client(context), id()).execute());
            }

            @Override
            public List<NewsletterTopic> subscripeNewsletterTopics(String email, List<NewsletterTopic> topics) throws IOException {
                NewsletterSubscription subscription = new NewsletterSubscription();
                subscription.newsletterTopics = topics;
                // The topics go into a NewsletterSubscription body and the email is passed
                // separately; "true" is sent as a literal string, and Retrofit omits the null
                // argument.
                return ApiUtils.body(api.newsletterSubscribeNewsletterTopicsAnonymous(email, subscription, client(context), "true", null, id()).execute());
            }
        };
    }

    private static <T> T create(Context context, Class<T> api, boolean customerAuth) {
        OkHttpClientFactory factory = OkHttpClientFactory.getInstance();
        // The customer-auth client retries a 401 with a refreshed customer token, and the
        // client-auth client retries with a fresh client token.
        OkHttpClient client = customerAuth ? factory.getOkClientWithCustomerAuth(context) : factory.getOkClientWithClientAuth(context);
        return ApiUtils.create(context, R.string.biz_api_base_url, client, api);
    }

    /**
     * A new random UUID on each call, so no two requests share a correlation id.
     */
    private static String id() {
        return ApiUtils.getCorrelationId();
    }

    private static String client(Context context) throws IOException {
        // Returns the cached client token, or fetches one first if the cache has expired, which
        // blocks on the network.
        return ApiUtils.bearer(ClientTokenProvider.getInstance(context).getClientToken().accessToken);
    }

    /**
     * Also stores the token's customer id as USER_ID, so call it before customerId.
     */
    private static String customer(Context context) throws IOException {
        // blockingGetAuthToken blocks until the account answers; a null token throws IOException,
        // so no customer request is sent without one.
        CustomerToken token = new AccountManagerWrapper(context).blockingGetAuthToken();
        if (token == null) {
            throw new IOException("not logged in: no customer token");
        }
        return ApiUtils.bearer(token.accessToken);
    }

    private static Integer customerId(Context context) {
        // Read again on every call, so a changed USER_ID applies to the next request; a missing
        // entry gives 0.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("USER_ID", 0);
    }
}
