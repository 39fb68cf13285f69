/*
 * Builds a static summary of one loyalty promotion from the parcelable in its arguments, without
 * any network load. It switches the view-state helper to content, then adds an optional header
 * picture sized for the screen and two text rows. Without data it shows a status instead and adds
 * nothing.
 */
package at.billa.shopping.components.loyality

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import at.billa.service.R
import at.billa.shopping.BaseFragment
import at.billa.shopping.api.response.LoyaltyDataVO
import at.billa.shopping.components.general.helper.ViewStateHelper
import at.billa.shopping.components.general.helper.addRow
import at.billa.shopping.components.general.helper.findBestImage
import at.billa.shopping.components.general.helper.screenWidth
import at.billa.shopping.components.general.ui.BillaStatusView
import com.squareup.picasso.Picasso

/** A loyalty promotion at a glance: its picture, headline, validity, points and teaser. Without one: the "loyalty disabled" state. */
class LoyaltyOverviewFragment : BaseFragment(R.layout.fragment_shop_orders_list, R.string.loyalty_overview_title) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The helper switches between the content container, the loading view and the status view
        // of the shared layout.
        val viewState = ViewStateHelper(view.findViewById(R.id.main_container), view.findViewById(R.id.loadingView),
            view.findViewById<BillaStatusView>(R.id.statusView))
        // A null argument returns from onViewCreated right after showing status 6, so no rows are
        // built and the content stays hidden.
        val data = requireArguments().getParcelable<LoyaltyDataVO>(ARG_LOYALTY_DATA) ?: return viewState.showStatus(6, null)
        viewState.showContent()
        val rows = view.findViewById<LinearLayout>(R.id.orders_rows)
        // findBestImage chooses among the header images by screen width; when it returns null, the
        // picture is left out and the text rows come first.
        findBestImage(data.headerImages, screenWidth(requireContext()))?.let { image ->
            rows.addView(HeaderImageView(requireContext(), null).also { it.image = image; Picasso.get().load(image.url).into(it) })
        }
        // The second line formats the validFrom and validTo values into the validity string
        // resource.
        rows.addRow(data.headline, getString(R.string.loyalty_overview_validity, data.validFrom, data.validTo))
        // The points and their long unit are joined with a space, so 120 and a unit of "points"
        // read "120 points", beside the teaser headline.
        rows.addRow("${data.points} ${data.unitLong}", data.teaserHeadline)
    }

    companion object {
        private const val ARG_LOYALTY_DATA = "ARG_LOYALTY_DATA"

        @JvmStatic
        fun newInstance(context: Context, loyaltyData: LoyaltyDataVO?) =
            LoyaltyOverviewFragment().apply { arguments = bundleOf(ARG_LOYALTY_DATA to loyaltyData) }
    }
}
