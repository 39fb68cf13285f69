/*
 * Renders the digital wallet as a Compose screen backed by a DigitalWalletViewModel that the
 * wallet component's factory creates. The factory is fetched in onAttach, before the lazily
 * created view model is first read in onCreateView. Once the view exists, the wallet is loaded. A
 * gift card fragment result triggers a refresh.
 */
package digital.riag.appsolution.digitalwallet.presentation.digitalwallet

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import digitalwalletdi.DaggerDigitalWalletComponent
import digitalwalletdi.DigitalWalletComponent
import kotlinx.coroutines.launch
import wallet.DigitalWalletViewModel

class DigitalWalletFragment : Fragment() {
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Resolved on first access; touching it before onAttach would hit the uninitialized factory.
     */
    val viewModel: DigitalWalletViewModel by viewModels { viewModelFactory }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModelFactory = (DigitalWalletComponent.get(requireActivity()) as DaggerDigitalWalletComponent).viewModelFactoryProvider.get()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Effects are collected and discarded. The collector is tied to the view's lifecycle.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.effect.collect { }
        }
        val view = ComposeView(requireContext())
        view.setContent {
            DigitalWalletScreen(viewModel)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registering again on each view creation replaces the previous listener for this key; the
        // result bundle is ignored.
        setFragmentResultListener("giftCardListener") { _, _ -> viewModel.refresh() }
        // The load runs in the view lifecycle scope, so it is cancelled when the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.loadWallet()
        }
    }

    companion object {
        const val DEFAULT_INDEX: Int = 0
    }
}
