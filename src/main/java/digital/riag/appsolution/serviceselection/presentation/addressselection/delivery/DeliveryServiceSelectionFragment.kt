/*
 * Delivery variant of BaseServiceSelectionFragment: it supplies the Compose content, page texts
 * and callbacks that the base class wires to its selection and its primary and secondary actions,
 * and forwards each one to DeliveryServiceSelectionViewModel. onAttach fills the base class's
 * factory and dependency fields, and this class's own factory, from the hosting activity's service
 * selection component before any view model is created. onCreate starts a configuration check in
 * the view model's scope. After the view is created, every true emission of isAddressDisabled
 * triggers addressDisabledAction. Results from both address launchers are handed to the view model
 * as they arrive.
 */
package digital.riag.appsolution.serviceselection.presentation.addressselection.delivery

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.Composable
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import at.billa.service.R
import checks.ComponentChecks
import deliveryservice.DeliveryServiceSelectionViewModel
import dependency.ServiceSelectionDependency
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import resultcontract.StartScreenForResult
import serviceselectionbase.BaseServiceSelectionFragment
import serviceselectioncomponent.ServiceSelectionComponent
import serviceselectioncomponent.ServiceSelectionComponentImpl

class DeliveryServiceSelectionFragment : BaseServiceSelectionFragment() {

    lateinit var viewModelFactory: ViewModelProvider.Factory

    val viewModel: DeliveryServiceSelectionViewModel by viewModels(
        factoryProducer = { viewModelFactory }
    )

    private val addressSelectionLauncher = registerForActivityResult(StartScreenForResult()) {
        viewModel.onAddressSelectionResult(it)
    }

    private val addressChangeLauncher = registerForActivityResult(StartScreenForResult()) {
        viewModel.onAddressChangeResult(it)
    }

    override val content: @Composable () -> Unit = {
        DeliveryServiceSelectionContent(viewModel = viewModel)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // dependencies are taken from the service selection component of the hosting activity
        val component = ServiceSelectionComponent.holder.get(requireActivity()) as ServiceSelectionComponentImpl
        // The base class's factory and this class's factory come from two separate get() calls on
        // the same provider.
        serviceSelectionViewModelFactory = component.viewModelFactoryProvider.get() as ViewModelProvider.Factory
        val dependency =
            component.applicationComponent.serviceSelectionDependencyProvider.get() as ServiceSelectionDependency
        // The dependency is passed through ComponentChecks before it is stored in the base class
        // field.
        ComponentChecks.checkNotNullFromComponent(dependency)
        serviceSelectionDependency = dependency
        viewModelFactory = component.viewModelFactoryProvider.get() as ViewModelProvider.Factory
    }

    override val infoText: String
        get() = getString(R.string.Service_Delivery_InfoText)

    override val pageTitle: String
        get() = getString(R.string.Service_Delivery_PageTitle)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val selectionViewModel = viewModel
        // Running in viewModelScope ties the check to the view model's lifetime rather than the
        // fragment's. The false argument is passed as is.
        selectionViewModel.viewModelScope.launch {
            selectionViewModel.checkIfHasConfigurationAndPositiveSelection(false)
        }
    }

    override fun createSelectionAction(): (Int) -> Unit = { position ->
        viewModel.selectDeliveryService(position)
    }

    /**
     * The primary and secondary actions behave identically; both open address selection.
     */
    override fun createPrimaryAction(): () -> Unit = {
        viewModel.navigateToAddressSelection()
    }

    override fun createSecondaryAction(): () -> Unit = {
        viewModel.navigateToAddressSelection()
    }

    /**
     * Clearing a selection needs no delivery-specific handling.
     */
    override fun onSelectionCleared() {
        // nothing to do here
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Collection is bound to the view lifecycle, so it stops when the view is destroyed and
        // restarts with a new view. The filter drops false, and each repeated true triggers the
        // action again.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.isAddressDisabled()
                .filter { it }
                .collect { addressDisabledAction(this@DeliveryServiceSelectionFragment) }
        }
    }
}
