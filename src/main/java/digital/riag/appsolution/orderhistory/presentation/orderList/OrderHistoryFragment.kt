/*
 * Shows the order list as Compose content inside a fragment and sends user actions to
 * OrderHistoryViewModel. onAttach injects the view model factory before the viewModels delegate is
 * first read, so the factory is set when the model is built. The screen observes the view model's
 * state. Selecting an order goes straight to the view model. Cancelling launches an activity, and
 * an OK result carrying an order number is then passed to cancelOrder.
 */
package digital.riag.appsolution.orderhistory.presentation.orderList

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import orderhistorydi.OrderHistoryComponent
import orderhistorydi.OrderHistoryInjection
import orderhistorymodel.OrderHistoryViewModel
import theme.AppTheme

@Suppress("tooManyFunctions")
class OrderHistoryFragment : Fragment() {
    companion object {
        const val defaultCode = 0
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private val viewModel: OrderHistoryViewModel by viewModels { viewModelFactory }
    /**
     * Registered as a property initializer, so registration happens while the fragment is being
     * created and before it is started, as the Activity Result API requires. A result other than
     * RESULT_OK does nothing, and so does an OK result without the order-number extra.
     */
    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val data = it.data
        when (it.resultCode) {
            Activity.RESULT_OK -> {
                val orderNumber = data?.getStringExtra(OrderConst.IntentExtraKeys.OrderNumber)
                if (orderNumber != null) {
                    viewModel.cancelOrder(orderNumber)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (OrderHistoryInjection.components.getComponent(requireContext()) as OrderHistoryComponent).inject(this)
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
                    OrderHistoryScreen(
                        state.value,
                        onOrderSelected = { viewModel.orderSelected(it) },
                        onCancelOrder = { resultLauncher.launch(it) },
                    )
                }
            }
        }
    }
}
