/*
 * Shows the service selection screen as Compose content and opens the click-and-collect navigation
 * graph. Navigation starts either from a screen action or from requests emitted by the view model.
 * The view model is scoped to the host activity, so it is shared with the activity and with other
 * fragments that request it the same way. onAttach injects the factory, onCreateView renders the
 * state and asks for an update once composition starts, and onResume restarts collection of
 * navigation requests.
 */
package digital.riag.appsolution.serviceselection.presentation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import at.billa.service.R
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import navext.safeNavigate
import navigation.NavigationKey
import serviceselectiondi.ServiceSelectionComponent
import serviceselectiondi.ServiceSelectionInjection
import serviceselectionmodel.ServiceSelectionViewModel

@Suppress("TooManyFunctions")
class ServiceSelectionFragment : Fragment() {

    companion object {
        const val defaultCode = 0
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private val viewModel: ServiceSelectionViewModel by viewModels(ownerProducer = { requireActivity() }) { viewModelFactory }

    /**
     * Holds the current request collector, so each onResume can cancel the previous one before
     * starting another and only one collector runs at a time.
     */
    private var clickAndCollectJob: Job? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (ServiceSelectionInjection.components.getComponent(requireContext()) as ServiceSelectionComponent)
            .inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                Surface(
                    modifier = Modifier
                        .fillMaxSize(),
                ) {
                    val state = viewModel.state.collectAsState()

                    ServiceSelectionScreen(
                        state = state.value,
                        onClickAndCollect = ::navigateToClickAndCollect,
                    )

                    // Keyed on Unit, so onUpdate runs once when this content enters the
                    // composition, not on each recomposition. It runs again if the view is
                    // recreated.
                    LaunchedEffect(Unit) {
                        viewModel.onUpdate()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        clickAndCollectJob?.cancel()
        // Launched in the view lifecycle scope, so the collector also ends when the view is
        // destroyed.
        clickAndCollectJob = viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            viewModel.clickAndCollectRequests.collect { navigateToClickAndCollect() }
        }
    }

    /** PublicApi */
    fun navigateToClickAndCollect() {
        // The key names the clickAndCollectStoreSaved destination. It travels with the title and
        // button labels as arguments to the click-and-collect graph.
        val nav = NavigationKey(R.id.clickAndCollectStoreSaved)

        val navController = findNavController()
        navController.safeNavigate(
            R.id.nav_graph_clickandcollect,
            bundleOf(
                "nav_key" to nav,
                "title_key" to getString(R.string.Service_ClickAndCollect_PageTitle),
                "action_button_key" to getString(R.string.Service_Confirm_Button),
            ),
        )
    }
}
