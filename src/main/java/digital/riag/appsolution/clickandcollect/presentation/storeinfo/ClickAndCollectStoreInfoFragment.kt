/*
 * Shows one click-and-collect store from the navigation arguments and lets the user pick a date,
 * open a location map or read terms and conditions. It uses a ClickAndCollectViewModel scoped to
 * the activity. A delivery date set here is therefore still held by that same instance after this
 * screen pops back. Dependencies come from the click-and-collect component in onAttach, where
 * coreService is checked with ComponentChecks.requireProvided before it is stored.
 */
package digital.riag.appsolution.clickandcollect.presentation.storeinfo

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil

import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import appcore.CoreService

import at.billa.service.R

import checks.ComponentChecks

import clickandcollect.ClickAndCollectViewModel

import clickandcollectdi.ClickAndCollectComponent
import clickandcollectdi.ClickAndCollectComponentImpl

import storeinfo.ClickAndCollectStoreInfoFragmentArgs
import theme.AppTheme

class ClickAndCollectStoreInfoFragment : Fragment() {

    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var coreService: CoreService

    /**
     * activityViewModels gives every fragment of this activity the same instance; the factory from
     * onAttach is used only if that instance does not exist yet.
     */
    private val storeViewModel: ClickAndCollectViewModel by activityViewModels { viewModelFactory }

    /**
     * navArgs throws IllegalStateException when the fragment has no arguments.
     */
    private val args: ClickAndCollectStoreInfoFragmentArgs by navArgs()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Both casts throw ClassCastException if the component or factory has another type.
        val component = ClickAndCollectComponent.holder.get(context) as ClickAndCollectComponentImpl
        viewModelFactory = component.viewModelFactoryProvider.get() as ViewModelProvider.Factory
        val coreService = component.appComponent.coreService
        ComponentChecks.requireProvided(coreService)
        this.coreService = coreService
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                   // onLocateCharging asks the view model for the charging warning with the same
                   // coordinates before the map opens. onDateClick stores the date on the shared
                   // view model before popping back.
                   ClickAndCollectStoreInfoScreen(
                        uiState = storeViewModel.uiState.collectAsState().value,
                        store = args.store,
                        onLocateCharging = { lat: Double, lon: Double ->
                            storeViewModel.getLocateChargingWarning(lat = lat, lon = lon)
                            findNavController().navigate(
                                resId = R.id.locationMapFragment,
                                args = bundleOf(LATITUDE_KEY to lat, LONGITUDE_KEY to lon)
                            )
                        },
                        onTermsAndConditionsClicked = { text, url ->
                            //all clickable terms and conditions are handled as links
                            if (!URLUtil.isValidUrl(text)) {
                                // text does not pass URLUtil.isValidUrl, for example plain link
                                // wording, so the separate url value is opened.
                                findNavController().navigate(
                                    R.id.termsAndConditionsFragment,
                                    bundleOf(TERMS_AND_CONDITION_URL to url)
                                )
                            } else {
                                // text itself is a valid URL and becomes the address; url is
                                // ignored in this branch.
                                findNavController().navigate(
                                    R.id.termsAndConditionsFragment,
                                    bundleOf(TERMS_AND_CONDITION_URL to text)
                                )
                            }
                        },
                        onNavigate = { findNavController().popBackStack() },
                        onDateClick = {
                            storeViewModel.setDeliveryDate(it)
                            findNavController().popBackStack()
                        }
                    )
                }
            }
        }
    }
}
