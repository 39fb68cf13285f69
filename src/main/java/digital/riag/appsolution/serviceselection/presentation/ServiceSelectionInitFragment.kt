/*
 * Shows the initial service selection screen as Compose content, backed by the view model shared
 * with the host activity through activityViewModels. onAttach injects the factory. onCreateView
 * starts an update in the fragment's lifecycle scope and then renders the view model's state.
 */
package digital.riag.appsolution.serviceselection.presentation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import javax.inject.Inject
import kotlinx.coroutines.launch
import serviceselectiondi.ServiceSelectionComponent
import serviceselectiondi.ServiceSelectionInjection
import serviceselectionmodel.ServiceSelectionViewModel
import theme.AppTheme

@Suppress("TooManyFunctions")
class ServiceSelectionInitFragment : Fragment() {
    companion object {
        const val defaultCode = 0
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private val viewModel: ServiceSelectionViewModel by activityViewModels { viewModelFactory }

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
        // Uses the fragment's lifecycleScope rather than the view's, so the update keeps running
        // if only the view is destroyed and stops when the fragment is destroyed. Because it
        // starts on every onCreateView, each rebuild of the view asks for another update.
        lifecycleScope.launch {
            viewModel.onUpdate()
        }
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    val state = viewModel.state.collectAsState()
                    ServiceSelectionInitScreen(state.value)
                }
            }
        }
    }
}
