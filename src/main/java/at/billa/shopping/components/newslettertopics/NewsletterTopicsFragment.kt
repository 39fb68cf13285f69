/*
 * Loads the topics through loadInto and renders one check box per topic with show. Toggling a box
 * sends only that topic's change and renders the list the request returns in place of the old one.
 * retry holds the last request made, so load repeats a toggle after one was sent instead of
 * reloading the list.
 */
package at.billa.shopping.components.newslettertopics

import android.widget.CheckBox
import android.widget.LinearLayout
import at.billa.service.R
import at.billa.shopping.api.request.NewsletterTopicsRequestVO
import at.billa.shopping.api.response.NewsletterTopicsVO
import at.billa.shopping.components.general.helper.LoadingFragment

/** The newsletter topics with a check box each; ticking one subscribes to it, unticking unsubscribes. */
class NewsletterTopicsFragment : LoadingFragment(R.layout.fragment_newsletter_topics, R.string.settings_newsletter) {

    private var retry = { loadInto(getComponent().settingsApi().getNewsletterTopics(), ::show) }

    override fun load() = retry()

    private fun show(topics: List<NewsletterTopicsVO>) {
        val list = requireView().findViewById<LinearLayout>(R.id.newsletter_topics_list)
        // show runs again after every change, so the old boxes are cleared first.
        list.removeAllViews()
        for (topic in topics) {
            val box = layoutInflater.inflate(R.layout.item_newsletter_topic, list, false) as CheckBox
            box.text = topic.newsletterTopicName
            box.isChecked = topic.subscribed
            // Attached after isChecked is set, so filling a box from the server's state sends no
            // request.
            box.setOnCheckedChangeListener { _, checked ->
                val change = NewsletterTopicsRequestVO(topic.newsletterTopicId, checked)
                // The change is stored as the new retry before it runs, so a retry resends it.
                retry = { loadInto(getComponent().settingsApi().setNewsletterTopic(change), ::show) }
                retry()
            }
            list.addView(box)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = NewsletterTopicsFragment()
    }
}
