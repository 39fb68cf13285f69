/*
 * Shows the details of one order as Compose content and forwards the confirm-received action to
 * OrderDetailsViewModel. The order number travels in the fragment arguments: newInstance sets it
 * and the fragment reads it back under orderNumberArg, so it survives recreation. onAttach injects
 * the factory, and onCreate asks the view model to load the details. onCreateView then renders the
 * state together with the flag for the home-delivery store box.
 */
package digital.riag.appsolution.orderhistory.presentation.orderdetails

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import delegates.LazyBinding
import javax.inject.Inject
import orderdetailsmodel.OrderDetailsViewModel
import orderhistorydi.OrderHistoryComponent
import orderhistorydi.OrderHistoryInjection
import theme.AppTheme

class OrderDetailsFragment : Fragment() {

    companion object {
        const val orderNumberArg = "order_number_argument_key"

        /**
         * A null order number is stored as is. onCreate then loads nothing and the confirm action
         * does nothing.
         */
        fun newInstance(orderNumber: String?): OrderDetailsFragment = OrderDetailsFragment().apply {
            this.arguments = Bundle().apply {
                putString(orderNumberArg, orderNumber)
            }
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private val viewModel: OrderDetailsViewModel by viewModels { viewModelFactory }
    private val orderNumber = LazyBinding { this.arguments?.getString(orderNumberArg) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val injector = OrderHistoryInjection.components.getComponent(requireContext()) as OrderHistoryComponent
        injector.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        orderNumber.value?.let {
            // This runs in onCreate rather than onCreateView, so the details are not requested
            // again each time the view is rebuilt while the fragment lives.
            viewModel.loadOrderDetails(it, false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppTheme {
                    val state = viewModel.state.collectAsState()
                    val showBoxStore = viewModel.showHomeDeliveryStoreBox.collectAsState()
                    // The two flows are collected separately, so a change in either one recomposes
                    // the screen with both current values.
                    OrderDetailsScreen(
                        state.value,
                        showBoxStore.value,
                        onConfirmOrderReceived = {
                            orderNumber.value?.let {
                                viewModel.confirmOrderReceived(it)
                            }
                        },
                    )
                }
            }
        }
    }
}
