/*
 * Runs customer-service calls on background threads as Bolts tasks and hands the responses to
 * CustomerConverter. The refresh path fetches the customer in getCustomer, converts it in
 * saveCustomer, stores the resulting user through LoginHelper and posts a login-state event on the
 * event bus. Card data, rounder totals and newsletter changes each return their own task; the card
 * data and rounder calls fault when the HTTP response is unsuccessful. Exceptions caught in
 * saveCustomer or updateCustomer log the user out.
 */
package at.billa.service.importer.login;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import at.billa.frischgekocht.service.webservices.biz.BizApiProvider;
import at.billa.frischgekocht.service.webservices.general.InputCallable;
import at.billa.service.importer.login.model.User;
import at.billa.service.importer.newsletter.NewsletterTask;
import at.billa.service.importer.newsletter.Topic;
import at.billa.service.importer.vtc.model.CardData;
import at.billa.service.importer.vtc.model.RounderCommonData;
import at.service.rewe.bizapi.model.Customer;
import at.service.rewe.bizapi.model.DonationsOverview;
import at.service.rewe.bizapi.model.LoyaltyCardBinaryInfo;
import at.service.rewe.bizapi.model.NewsletterTopic;

import bolts.Task;

import java.io.IOException;
import java.util.List;

import org.droidparts.bus.EventBus;
import org.droidparts.util.L;

import retrofit2.Response;

import timber.log.Timber;

public class CustomerTask {
    public void updateCustomerAsyncWithExistingAuthToken(@NonNull final Context context) {
        // Does not check the login state first; saveCustomer runs only if the background fetch
        // finished without an exception.
        Task.callInBackground(() -> getCustomer(context))
                .onSuccess(task -> saveCustomer(context, task.getResult()));
    }

    public void updateCustomerAsync(@NonNull final Context context) {
        // Skips the network call entirely when no user is logged in.
        if (LoginHelper.getInstance(context).isLogIn()) {
            Task.callInBackground(() -> getCustomer(context))
                    .onSuccess(task -> saveCustomer(context, task.getResult()));
        }
    }

    @Nullable
    public User updateCustomer(@NonNull final Context context, @NonNull final String... params) throws IOException {
        // Runs on the calling thread; any throwable from fetching or saving logs the user out and
        // yields null.
        User user = null;
        try {
            final Customer customer = getCustomer(context);
            user = saveCustomer(context, customer);
        } catch (final Throwable t) {
            LoginHelper.getInstance(context).logout();
            Timber.e(t);
            L.e(t);
        }
        return user;
    }

    private User saveCustomer(@NonNull final Context context, @NonNull final Customer customer) {
        User user = null;
        try {
            user = new CustomerConverter(context).userFromApiCustomer(customer);
            if (user != null) {
                // The fresh user is stored before the event is posted, so subscribers that read
                // LoginHelper on the event see the new data.
                LoginHelper.getInstance(context).loginSuccessful(user);

                // Notify subscribers
                EventBus.postEvent("MESSAGE_LOGIN_STATE_CHANGED");
            } else {
                // A null user means the customer was null; the event is then posted only if a user
                // is still stored locally, and that stored user is not replaced.
                final User temp = LoginHelper.getInstance(context).getUser();
                if (temp != null) {
                    EventBus.postEvent("MESSAGE_LOGIN_STATE_CHANGED");
                }
            }
        } catch (final Throwable t) {
            // Any conversion or storage failure logs the user out and returns null.
            LoginHelper.getInstance(context).logout();
            Timber.e(t);
            L.e(t);
        }

        return user;
    }

    public Task<RounderCommonData> getRounderCommonData(@NonNull final Context context) {
        return Task.callInBackground(new InputCallable<RounderCommonData, Context>(context) {
            @Override
            protected RounderCommonData call(final Context input) throws Exception {
                final BizApiProvider.ICustomersApi customerApi = BizApiProvider.getCustomerApi(input);
                final Response<DonationsOverview> response = customerApi.getCompanyWideRounder();
                // An unsuccessful response faults the task with an Exception built from
                // errorBody() instead of returning a result.
                if (!response.isSuccessful()) {
                    throw new Exception(response.errorBody().toString());
                }

                final DonationsOverview body = response.body();
                return new CustomerConverter(input).rounderCommonFromApi(body);
            }
        });
    }

    public Task<List<Topic>> subscribeNewsletter(@NonNull final Context context, @NonNull final List<Topic> topicsToSubscribe) {
        return Task.callInBackground(new InputCallable<List<Topic>, Pair<List<Topic>, Context>>(Pair.create(topicsToSubscribe, context)) {

            @Override
            protected List<Topic> call(final Pair<List<Topic>, Context> input) throws Exception {
                // Topics go out as API topics, and the list returned is built from the server's
                // response, not from the input.
                final List<NewsletterTopic> newsletterTopics = NewsletterTask.topicToNewsletterTopic(input.first);
                final List<NewsletterTopic> ret = BizApiProvider.getCustomerApi(input.second)
                        .customerSubscribe(newsletterTopics);

                return NewsletterTask.newsletterTopicToTopic(ret);
            }
        });
    }

    public Task<List<Topic>> unsubscribeNewsletter(@NonNull final Context context, @NonNull final List<Topic> topicsToUnsubscribe) {
        return Task.callInBackground(new InputCallable<List<Topic>, Pair<List<Topic>, Context>>(Pair.create(topicsToUnsubscribe, context)) {

            @Override
            protected List<Topic> call(final Pair<List<Topic>, Context> input) throws Exception {
                // Same round trip as subscribing, but through the unsubscribe call.
                final List<NewsletterTopic> newsletterTopics = NewsletterTask.topicToNewsletterTopic(input.first);
                final List<NewsletterTopic> ret = BizApiProvider.getCustomerApi(input.second)
                        .customerUnsubscribe(newsletterTopics);

                return NewsletterTask.newsletterTopicToTopic(ret);
            }
        });
    }

    /**
     * Loads the customer from the biz service, saves it and returns it.
     *
     * @param context context
     * @return new Task
     */
    @NonNull
    public Task<Customer> updateAndGetCustomer(@NonNull final Context context) {
        return Task.callInBackground(new InputCallable<Customer, Context>(context) {
            @Override
            protected Customer call(Context input) throws Exception {
                // Returns the raw API customer; saveCustomer catches its own errors, so a failed
                // save does not fault this task.
                final Customer customer = getCustomer(input);
                saveCustomer(input, customer);
                return customer;
            }
        });
    }

    public Task<List<CardData>> getBinaryCardData(@NonNull final Context context) {
        return Task.callInBackground(new InputCallable<List<CardData>, Context>(context) {
            @Override
            public List<CardData> call(final Context input) throws Exception {
                final Response<List<LoyaltyCardBinaryInfo>> loyaltyCardBinaryInfos = BizApiProvider.getCustomerApi(context).getLoyaltyCardBinaryInfos();
                // An unsuccessful response faults the task; a null body becomes an empty list in
                // the converter.
                if (!loyaltyCardBinaryInfos.isSuccessful()) {
                    throw new Exception(loyaltyCardBinaryInfos.errorBody().toString());
                }

                final List<LoyaltyCardBinaryInfo> body = loyaltyCardBinaryInfos.body();
                return new CustomerConverter(context).cardDataFromApiLoyaltyCardInfo(body);
            }

        });
    }

    private Customer getCustomer(final Context context) throws IOException {
        final BizApiProvider.ICustomersApi customerApi = BizApiProvider.getCustomerApi(context);
        // The status is not checked here: on an unsuccessful response body() is null, and
        // saveCustomer then gets a null customer and produces a null user; network failures
        // surface as IOException.
        Response<Customer> customer = customerApi.customersGet();
        final Customer body = customer.body();

        return body;
    }
}
