/*
 * Wraps the newsletter web API in Bolts background tasks and converts between the API's
 * NewsletterTopic model and the stored Topic. Each public call returns a Task at once, while the
 * API call runs off the calling thread. An exception thrown there becomes the task's error instead
 * of reaching the caller.
 */
package at.billa.service.importer.newsletter;

import android.content.Context;
import androidx.core.util.Pair;

import at.billa.frischgekocht.service.webservices.biz.BizApiProvider;
import at.billa.frischgekocht.service.webservices.general.InputCallable;
import at.service.rewe.bizapi.model.NewsletterTopic;

import bolts.Task;

import java.util.List;

import solid.collectors.ToArrayList;
import solid.stream.Stream;

public class NewsletterTask {

    /**
     * Obtained once in the constructor and shared by both tasks.
     */
    private BizApiProvider.INewsletterApi newsletterApi;

    public NewsletterTask(Context context) {

        newsletterApi = BizApiProvider.getNewsletterApi(context);

    }

    public Task<List<Topic>> getAvailableTopics() {

        return Task.callInBackground(() -> {

            List<NewsletterTopic> newsletterTopics = newsletterApi.getNewsletterTopics();

            List<Topic> collect = newsletterTopicToTopic(newsletterTopics);

            return collect;
        });

    }

    public Task<List<Topic>> subscribeToTopics(String email, List<Topic> topics) {

        // The email and the topic list reach call() as input.first and input.second.
        return Task.callInBackground(new InputCallable<List<Topic>, Pair<String, List<Topic>>>(Pair.create(email, topics)) {
            @Override
            protected List<Topic> call(Pair<String, List<Topic>> input) throws Exception {

                List<NewsletterTopic> topics = topicToNewsletterTopic(input.second);

                List<NewsletterTopic> newsletterTopics = newsletterApi.subscripeNewsletterTopics(input.first, topics);

                // Returns the server's reply converted to Topics, which may differ from the list
                // that was sent.
                return newsletterTopicToTopic(newsletterTopics);
            }
        });

    }

    /**
     * Copies id and name field by field and drops the parent link; an empty list gives an empty
     * list.
     */
    public static List<NewsletterTopic> topicToNewsletterTopic(List<Topic> topics) {

        return Stream.stream(topics)
                .map(value -> {
                    NewsletterTopic newsletterTopic = new NewsletterTopic();
                    newsletterTopic.newsletterTopicId = value.getTopicId();
                    newsletterTopic.newsletterTopicName = value.getName();

                    return newsletterTopic;
                })
                .collect(ToArrayList.toArrayList());

    }

    /**
     * The Topics created here have no parent User set.
     */
    public static List<Topic> newsletterTopicToTopic(List<NewsletterTopic> newsletterTopics) {

        return Stream.stream(newsletterTopics)
                .map(value -> Topic.create(value.newsletterTopicId, value.newsletterTopicName))
                .collect(ToArrayList.toArrayList());

    }

}
