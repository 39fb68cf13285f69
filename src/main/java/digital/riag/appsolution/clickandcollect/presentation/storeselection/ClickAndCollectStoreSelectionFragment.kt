/*
 * Hosts the click-and-collect store selection screen, which is drawn in Compose and driven by
 * ClickAndCollectStoreSelectionViewModel. onAttach pulls the view model factory and LocationHelper
 * from the activity's component and reads the navigation target and texts from the arguments.
 * onCreateView asks for the fine location permission whenever the view model's
 * requestCurrentLocation flow emits true, and sends the permission result back to the view model.
 * onCreate listens for view model effects and leaves the screen on Navigate. LocationHelper is
 * registered and bound in onCreate and released in onStop.
 */
package digital.riag.appsolution.clickandcollect.presentation.storeselection

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController

import at.billa.service.R

import clickandcollectinjection.ClickAndCollectComponent
import clickandcollectinjection.ClickAndCollectComponentImpl

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import location.LocationHelper

import navigation.NavigationKey

import viewmodel.ClickAndCollectStoreSelectionViewModel

class ClickAndCollectStoreSelectionFragment : Fragment() {
    /**
     * Set in onAttach, so it is ready before the viewModels delegate first needs it.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    lateinit var locationHelper: LocationHelper

    /**
     * Destination used when the view model emits Navigate; onAttach throws if the arguments do not
     * supply it.
     */
    lateinit var navKey: NavigationKey

    /**
     * The three texts fall back to string resources in onAttach when their argument keys are
     * missing.
     */
    lateinit var title: String
    lateinit var actionButtonText: String
    lateinit var subtext: String

    /**
     * The view model is created lazily, on first access, with the factory taken from the
     * component.
     */
    private val viewModel by viewModels<ClickAndCollectStoreSelectionViewModel> { viewModelFactory }

    /**
     * Registered as a property initializer, so it is registered before the fragment is created, as
     * the Activity Result API requires. Only the ACCESS_FINE_LOCATION entry is handled and any
     * other key is ignored. When it is granted, the view model fetches the device location. When
     * it is denied, the view model receives the result of binding the helper, and the helper is
     * bound once more if the activity reports that no rationale should be shown.
     */
    private val activityResultLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { resultMap ->
            resultMap.entries.forEach { resultEntry ->
                when (resultEntry.key) {
                    Manifest.permission.ACCESS_FINE_LOCATION -> {
                        if (resultEntry.value) {
                            viewModel.onGetDeviceLocation()
                        } else {
                            viewModel.onLocationPermissionDenied(locationHelper.bind(this))
                            if (!requireActivity().shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                                locationHelper.bind(this)
                            }
                        }
                    }
                }
            }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val component = ClickAndCollectComponent.holder.getComponent(requireActivity()) as ClickAndCollectComponentImpl
        viewModelFactory = component.viewModelFactoryProvider.get()
        locationHelper = component.appComponent.locationHelperProvider.get()

        // On API 33 and newer the typed getParcelable is used. Older releases use the untyped call
        // with a safe cast, so a parcelable of another type becomes null rather than throwing.
        val navKey: NavigationKey? = arguments?.let { args ->
            if (Build.VERSION.SDK_INT >= 33) {
                args.getParcelable("nav_key", NavigationKey::class.java)
            } else {
                @Suppress("DEPRECATION")
                args.getParcelable<Parcelable>("nav_key") as? NavigationKey
            }
        }
        val title = arguments?.getString("title_key")
        val actionButtonText = arguments?.getString("action_button_key")
        val subtext = arguments?.getString("subtext_key")

        // A missing or wrongly typed nav_key stops the fragment here with an
        // IllegalArgumentException, before any view is created.
        navKey
            ?: throw IllegalArgumentException("You should pass the navigation argument to navigate to another destination after saving the click and collect store.")
        this.navKey = navKey
        this.title = title ?: getString(R.string.Checkout_FlowTitle)
        this.actionButtonText =
            actionButtonText ?: getString(R.string.Checkout_Service_ButtonText)
        this.subtext = subtext ?: getString(R.string.Service_ClickAndCollect_Subtext)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens in onCreate, before the fragment reaches STARTED.
        locationHelper.register(this)
        locationHelper.bind(this)
        // Runs in the fragment's own lifecycle scope, not the view's, so effects are still
        // collected while the view is recreated. collectLatest cancels handling of an effect when
        // a newer one arrives.
        lifecycleScope.launch {
            viewModel.effects
                .collectLatest { effect ->
                    when (effect) {
                        // First navigates to the destination passed in the arguments, then pops
                        // the back stack.
                        ClickAndCollectStoreSelectionViewModel.Effect.Navigate -> {
                            findNavController().navigate(navKey)
                            findNavController().popBackStack()
                        }

                        else -> {
                            // no-op
                        }
                    }
                }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val activity = requireActivity()
        // The action bar is hidden only when the host is an AppCompatActivity; other hosts are
        // left untouched.
        if (activity is AppCompatActivity) {
            activity.supportActionBar?.hide()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection starts each time the view reaches STARTED and is cancelled on stop, so a
            // true value re-emitted after a restart launches the permission request again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.requestCurrentLocation.collectLatest { shouldRequestCurrentLocation ->
                    if (shouldRequestCurrentLocation) {
                        activityResultLauncher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))
                    }
                }
            }
        }

        return ComposeView(requireContext()).apply {
            // The composition is disposed when the fragment's view lifecycle is destroyed, not
            // when the view is detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // uiState is collected as Compose state, so each new state recomposes the screen.
                // The callbacks only forward user actions to the view model.
                ClickAndCollectStoreSelection(
                    state = viewModel.uiState.collectAsState().value,
                    title = title,
                    actionButtonText = actionButtonText,
                    subText = subtext,
                    onGetDeviceLocation = { viewModel.onGetDeviceLocation() },
                    onSearchClick = { location -> viewModel.onSearch(location) },
                    onNextClicked = { stationId -> viewModel.onNextClicked(stationId) },
                    onEffectDisplayed = { viewModel.onNavigationDisplayed() },
                )
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the register and bind calls made in onCreate and in the permission callback.
        locationHelper.release()
    }
}
