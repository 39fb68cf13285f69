package at.billa.shopping.components.newslettertopics

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import at.billa.service.R
import at.billa.shopping.BaseFragment
import at.billa.shopping.api.request.NewsletterTopicsRequestVO
import at.billa.shopping.api.response.NewsletterTopicsVO
import at.billa.shopping.common.ApiError
import at.billa.shopping.components.general.helper.ViewStateHelper
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

/** The newsletter topics with a check box each; ticking one subscribes to it, unticking unsubscribes. */
class NewsletterTopicsFragment : BaseFragment() {

    private lateinit var list: LinearLayout
    private lateinit var viewState: ViewStateHelper
    private var retry: () -> Unit = ::load

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_newsletter_topics, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setScreenTitle(R.string.settings_newsletter)
        list = view.findViewById(R.id.newsletter_topics_list)
        viewState = ViewStateHelper(view.findViewById(R.id.main_container), view.findViewById(R.id.loadingView),
            view.findViewById(R.id.statusView))
        view.findViewById<at.billa.shopping.components.general.ui.BillaStatusView>(R.id.statusView)
            .setOnClickButtonListener { retry() }
        load()
    }

    private fun load() {
        retry = ::load
        call(getComponent().settingsApi().getNewsletterTopics())
    }

    private fun call(request: Single<Response<List<NewsletterTopicsVO>>>) {
        viewState.showLoading()
        disposables.add(request.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val topics = response.body()
                if (!isAdded) return@subscribe
                if (response.isSuccessful && topics != null) show(topics) else viewState.showError(ApiError(response), true)
            }, { if (isAdded) viewState.showError(it, true) }))
    }

    private fun show(topics: List<NewsletterTopicsVO>) {
        list.removeAllViews()
        for (topic in topics) {
            val box = layoutInflater.inflate(R.layout.item_newsletter_topic, list, false) as CheckBox
            box.text = topic.newsletterTopicName
            box.isChecked = topic.subscribed
            box.setOnCheckedChangeListener { _, checked ->
                val change = NewsletterTopicsRequestVO(topic.newsletterTopicId, checked)
                retry = { call(getComponent().settingsApi().setNewsletterTopic(change)) }
                retry()
            }
            list.addView(box)
        }
        viewState.showContent()
    }

    companion object {
        @JvmStatic
        fun newInstance() = NewsletterTopicsFragment()
    }
}
