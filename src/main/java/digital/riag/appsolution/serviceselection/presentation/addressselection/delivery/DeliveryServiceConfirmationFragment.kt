/*
 * Renders the delivery service confirmation screen in Compose, backed by
 * DeliveryServiceConfirmationViewModel. onAttach must set viewModelFactory before anything reads
 * viewModel, because viewModels calls factoryProducer lazily on first access. It gets the factory
 * from the service selection component of the hosting activity. Once the view exists, the
 * selection passed in the arguments is copied into the view model, and the view model is asked to
 * retrieve a possibly modified delivery service. The same retrieval runs again whenever a screen
 * started through resultLauncher returns.
 */
package digital.riag.appsolution.serviceselection.presentation.addressselection.delivery

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import binding.LazyBinding
import deliveryservice.DeliveryServiceConfirmationViewModel
import resultcontract.StartScreenForResult
import selection.CurrentSelectionDTO
import serviceselectioncomponent.ServiceSelectionComponent
import serviceselectioncomponent.ServiceSelectionComponentImpl

class DeliveryServiceConfirmationFragment : Fragment() {

    lateinit var viewModelFactory: ViewModelProvider.Factory

    val viewModel: DeliveryServiceConfirmationViewModel by viewModels(
        factoryProducer = { viewModelFactory }
    )

    private val savedSelection: CurrentSelectionDTO? by LazyBinding { arguments }

    /**
     * Whatever the returned result is, it is ignored, and the retrieval is redone from the
     * original argument selection.
     */
    private val resultLauncher = registerForActivityResult(StartScreenForResult()) {
        viewModel.retrievePotentialModifiedDeliveryService(savedSelection)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // the factory is taken from the service selection component of the hosting activity
        val component = ServiceSelectionComponent.holder.get(requireActivity()) as ServiceSelectionComponentImpl
        viewModelFactory = component.viewModelFactoryProvider.get() as ViewModelProvider.Factory
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ComposeView(requireContext()).apply {
        // The composition is disposed with the view's lifecycle rather than the fragment's, so it
        // does not outlive a destroyed view while the fragment is kept.
        setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        setContent {
            DeliveryServiceConfirmationScreen(viewModel = viewModel)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val confirmationViewModel = viewModel
        // The view model gets a copy rather than the argument object. With no selection,
        // selectedDeliveryService keeps its current value, but the retrieval below still runs with
        // null.
        savedSelection?.let { confirmationViewModel.selectedDeliveryService.value = it.copy() }
        viewModel.retrievePotentialModifiedDeliveryService(savedSelection)
    }
}
