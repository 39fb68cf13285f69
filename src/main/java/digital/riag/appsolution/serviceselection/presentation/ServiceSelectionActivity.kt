/*
 * Hosts the service selection flow. It inflates the layout, injects the view model factory, hands
 * the launch flag from the intent to the view model's launch state, and makes back press finish
 * the activity.
 */
package digital.riag.appsolution.serviceselection.presentation

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import delegates.LazyBinding
import javax.inject.Inject
import serviceselectionbinding.ServiceSelectionActivityBinding
import serviceselectiondi.ServiceSelectionComponent
import serviceselectiondi.ServiceSelectionInjection
import serviceselectionmodel.ServiceSelectionViewModel
import ui.BaseActivity

class ServiceSelectionActivity : BaseActivity() {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val binding = LazyBinding { ServiceSelectionActivityBinding.inflate(layoutInflater) }

    private val viewModel: ServiceSelectionViewModel by viewModels { viewModelFactory }

    /**
     * True only when the extras exist and hold true under NAVIGATION_FLAG; a missing bundle or key
     * gives false.
     */
    private val initialFlag = LazyBinding {
        intent.extras?.getBoolean(IntentExtraKeys.NAVIGATION_FLAG, false) == true
    }

    companion object {
        const val defaultCode = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.value.root)

        (ServiceSelectionInjection.components.getComponent(this) as ServiceSelectionComponent)
            .inject(this)

        // Must come after inject: reading viewModel builds the model through viewModelFactory, and
        // only the injection above sets the factory.
        viewModel.launchState.setInitialFlag(initialFlag.value)

        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    finish()
                }
            },
        )
    }
}
