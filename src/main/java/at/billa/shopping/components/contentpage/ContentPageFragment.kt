/*
 * Loads one CMS page by the id in its arguments and builds its views in code inside a vertical
 * container. The content API comes from the hosting activity, which must be a
 * BaseContentPageActivity or the cast fails. On success the progress view hides and showPage adds
 * the page's views in order. On failure the error is logged and the error view replaces the
 * progress.
 */
package at.billa.shopping.components.contentpage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import at.billa.service.R
import at.billa.shopping.BaseFragment
import at.billa.shopping.api.response.ContentPageVO
import at.billa.shopping.components.push.PushUrlHandler
import at.billa.shopping.logger.Logger
import com.squareup.picasso.Picasso
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** One CMS page: its name, then each element's images, text, articles, voucher code and link, in order. */
class ContentPageFragment : BaseFragment(R.layout.fragment_content_page, 0) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The id falls back to an empty string when the argument is missing; newInstance always
        // sets it.
        val cmsId = requireArguments().getString(ARG_CMS_ID, "")
        disposables.add((requireActivity() as BaseContentPageActivity).contentApi.getContentPage(cmsId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showPage(view, it) }, {
                Logger.e(it)
                view.findViewById<View>(R.id.content_page_progress).visibility = View.GONE
                view.findViewById<View>(R.id.content_page_error).visibility = View.VISIBLE
            }))
    }

    private fun showPage(view: View, page: ContentPageVO) {
        view.findViewById<View>(R.id.content_page_progress).visibility = View.GONE
        val elements = view.findViewById<LinearLayout>(R.id.content_page_elements)
        val inflater = LayoutInflater.from(view.context)
        // The view is inflated against the container but attached with addView, so it takes the
        // container's layout params and lands after the views added before it.
        fun text(value: CharSequence, style: Int = R.layout.view_content_page_text) =
            (inflater.inflate(style, elements, false) as TextView).also { it.text = value; elements.addView(it) }
        if (!page.name.isNullOrEmpty()) text(page.name, R.layout.view_content_page_headline)
        for (element in page.elements) {
            // Only the first image of an element is shown. Picasso loads it asynchronously into a
            // view that is already attached.
            element.images.orEmpty().firstOrNull()?.let { image ->
                val imageView = inflater.inflate(R.layout.view_content_page_image, elements, false) as ImageView
                elements.addView(imageView)
                Picasso.get().load(image.url).into(imageView)
            }
            element.text?.takeIf { it.isNotEmpty() }?.let { text(HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)) }
            element.articles.orEmpty().forEach { text(it.title) }
            element.voucherCode?.takeIf { it.isNotEmpty() }?.let { text(getString(R.string.content_page_voucher_code, it)) }
            element.link?.takeIf { it.isNotEmpty() }?.let { link ->
                text(link, R.layout.view_content_page_link).setOnClickListener { PushUrlHandler.openUrl(it.context, link) }
            }
        }
    }

    companion object {
        private const val ARG_CMS_ID = "ARG_CMS_ID"

        fun newInstance(cmsId: String) = ContentPageFragment().apply {
            arguments = Bundle().apply { putString(ARG_CMS_ID, cmsId) }
        }
    }
}
