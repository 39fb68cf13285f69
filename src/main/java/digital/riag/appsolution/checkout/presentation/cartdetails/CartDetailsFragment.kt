/*
 * Shows the distribution-type selection Compose screen backed by a CheckoutViewModel scoped to
 * this fragment. The factory comes from the checkout component in onAttach and is used lazily by
 * the viewModels delegate. Only intents reach the view model; the screen gets a null model, and
 * submit and navigation do nothing.
 */
package digital.riag.appsolution.checkout.presentation.cartdetails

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

import checkout.CheckoutViewModel

import digital.riag.appsolution.checkout.presentation.distributiontypeselection.DistributionTypeSelectionScreenRoot

import injection.CheckoutComponentImpl
import injection.ComponentHolder

class CartDetailsFragment : Fragment() {

    /**
     * Scoped to this fragment, so its state is separate from any activity-scoped
     * CheckoutViewModel.
     */
    private val viewModel: CheckoutViewModel by viewModels { viewModelFactory }

    lateinit var viewModelFactory: ViewModelProvider.Factory

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must be set before viewModel is first read; the cast throws if the holder returns
        // another component type.
        viewModelFactory = (ComponentHolder.accessor.get(context) as CheckoutComponentImpl)
            .viewModelFactoryProvider.get() as ViewModelProvider.Factory
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // viewModel is first read here through the onIntent reference, which creates it
                // with the factory set in onAttach.
                DistributionTypeSelectionScreenRoot(
                    model = null,
                    onSubmitClick = {},
                    onNavigationClick = { },
                    onIntent = viewModel::onIntent
                )
            }
        }
    }
}
