/*
 * Shows one content page's lanes, fetched from the app component's screens API with the current
 * cart's fields as query parameters. onCreateView stacks the lanes view and a hidden status view
 * in a FrameLayout, points pull-to-refresh and the status button at load, and loads once. Each
 * load runs in the view's lifecycle scope. On success it hides the status view, an IOException
 * shows the offline status, and any other exception shows the generic error. In each of these
 * cases refreshing is turned off at the end.
 */
package contentpageui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import digital.riag.appsolution.common.view.StatusView
import digital.riag.appsolution.contentpage.presentation.ContentPageSuccessScreenView
import injection.AppComponent
import injection.AppComponentImpl
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import java.io.IOException

/**
 * One content page (codename) of the content API: its lanes, reloaded by pull-to-refresh; on failure the status
 * view (offline or generic error) with a retry button. index: the main screen's tab it stands in, -1 on its own.
 */
class ContentPageFragment : Fragment() {
    /**
     * Both views are created in onCreateView before load first touches them.
     */
    private lateinit var lanes: ContentPageSuccessScreenView
    private lateinit var status: StatusView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        lanes = ContentPageSuccessScreenView(requireContext())
        status = StatusView(requireContext()).apply { isVisible = false }
        lanes.onPullRefresh = ::load
        status.setOnButtonClickListener { load() }
        // The call comes after both views and their listeners are set up, because load writes to
        // lanes and status.
        load()
        return FrameLayout(requireContext()).apply { addView(lanes); addView(status) }
    }

    private fun load() {
        val component = AppComponent.holder.getComponent(requireContext()) as AppComponentImpl
        val api = component.screensApi
        val carts = component.cartManager()
        // newInstance always puts the codename, so a fragment created without it fails here with a
        // NullPointerException.
        val codename = requireArguments().getString(CODENAME)!!
        // Refreshing is set before the coroutine starts so the indicator shows while the cart and
        // page are fetched.
        lanes.refreshing = true
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // the cart's query, as the start-up's pre-caching (ContentCacheManager) asks with
                val cart = carts.cartStore.state.value.cart ?: carts.getCart()
                // The cart comes from the store's current state and falls back to getCart, and a
                // null cart sends every cart field as null. cartValid is read from the store's
                // state at call time.
                lanes.contentPageItems = api.page(
                    codename, cartTotalPrice = cart?.price?.totalPrice, cartProductId = cart?.productId,
                    cartProductOptions = cart?.productOptions, cartPartnerCode = cart?.partnerCode,
                    cartPmTrackingRef = cart?.pmTrackingRef, cartAffiliateCode = cart?.affiliateCode,
                    cartGcode = cart?.gcode, cartReferrer = cart?.referrer, cartUtmSource = cart?.utm?.source,
                    cartUtmMedium = cart?.utm?.medium, contentKey = cart?.contentKey,
                    cartValid = carts.cartStore.state.value.isValid(),
                )
                status.isVisible = false
            } catch (e: IOException) {
                status.showOffline()
                status.isVisible = true
            } catch (e: CancellationException) {
                // Cancellation is rethrown ahead of the generic catch, so a load cancelled with
                // the view is not shown as an error and refreshing is not reset.
                throw e
            } catch (e: Exception) {
                status.showGenericError()
                status.isVisible = true
            }
            lanes.refreshing = false
        }
    }

    companion object {
        private const val CODENAME = "CODENAME"

        fun newInstance(index: Int, codename: String) = ContentPageFragment().apply {
            // Arguments survive the fragment being re-created, which is why load reads the
            // codename from them and not from a field.
            arguments = Bundle().apply { putInt("INDEX", index); putString(CODENAME, codename) }
        }
    }
}
