/*
 * Loads the flyers from the voucher API through loadInto. With no flyer tabs it shows status 16.
 * Otherwise it gives the ViewPager one page per tab and lets the hosting BaseActivity build its
 * tab layout from the tab names. Each page is a scrolling list with one row per flyer, and a tap
 * opens the flyer's URL with an ACTION_VIEW intent.
 */
package at.billa.shopping.components.flyer.presentation

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import at.billa.service.R
import at.billa.shopping.BaseActivity
import at.billa.shopping.api.response.FlyerTabVO
import at.billa.shopping.components.general.helper.LoadingFragment
import at.billa.shopping.components.general.helper.addRow

/** The flyers, one tab each flyer tab; a flyer's row (its validity) opens the flyer. None: the "no flyer" state. */
class FlyerFragment : LoadingFragment(R.layout.fragment_shop_flyer, R.string.flyer_title) {

    override fun load() = loadInto(component().voucherApi().getFlyers()) { flyers ->
        if (flyers.flyertabs.isEmpty()) return@loadInto viewState.showStatus(16, null)
        val pager = requireView().findViewById<ViewPager>(R.id.main_container)
        pager.adapter = TabsAdapter(flyers.flyertabs)
        (requireActivity() as BaseActivity).apply {
            // The titles are mapped from the same list as the adapter's pages, so tab n and page n
            // refer to the same flyer tab.
            setupTabsDeferred(flyers.flyertabs.map { it.name }, pager)
            showTabLayout()
        }
    }

    private inner class TabsAdapter(private val tabs: List<FlyerTabVO>) : PagerAdapter() {
        override fun getCount() = tabs.size
        /**
         * The page object is the ScrollView returned by instantiateItem, so an identity check
         * matches it, and destroyItem removes that same view.
         */
        override fun isViewFromObject(view: View, `object`: Any) = view === `object`
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) = container.removeView(`object` as View)
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val rows = LinearLayout(container.context).apply { orientation = LinearLayout.VERTICAL }
            tabs[position].flyers.forEach { flyer ->
                rows.addRow(tabs[position].name, flyer.validity) { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(flyer.url))) }
            }
            return ScrollView(container.context).apply { addView(rows) }.also { container.addView(it) }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = FlyerFragment()
    }
}
