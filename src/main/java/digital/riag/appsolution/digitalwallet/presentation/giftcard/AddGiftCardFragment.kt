/*
 * Renders the add-gift-card screen with Compose, backed by an AddGiftCardViewModel built by a
 * factory taken from the activity's AddGiftCardComponent. onAttach must set the factory before the
 * lazy viewModels delegate is first read. onCreateView stores the screen_source argument, which
 * onResume reports to analytics. onViewCreated collects a use-case result stream for as long as
 * the view exists.
 */
package digital.riag.appsolution.digitalwallet.presentation.giftcard

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider

import analytics.Analytics

import composeui.CompositionStrategies

import kotlinx.coroutines.launch

import giftcarddi.AddGiftCardComponent
import giftcarddi.AddGiftCardComponentImpl

import giftcardui.AddGiftCardViewModel

import androidx.lifecycle.lifecycleScope

internal class AddGiftCardFragment : Fragment() {

    /**
     * Read lazily by the viewModels delegate, so it has to be assigned before viewModel is first
     * accessed, or the lateinit access throws.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel: AddGiftCardViewModel by viewModels { viewModelFactory }

    private lateinit var source: String

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val appComponent = AddGiftCardComponent.factory
        val component = appComponent.get(requireActivity()) as AddGiftCardComponentImpl
        // Assigned here so it is ready before onCreateView first reads viewModel.
        viewModelFactory = component.viewModelFactoryProvider.get()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Falls back to an empty string when the fragment has no arguments or no screen_source
        // entry.
        source = arguments?.getString("screen_source") ?: ""

        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(CompositionStrategies.ViewTreeLifecycleOwner)
            setContent {
                AddGiftCardViewModel.ScreenView(viewModel)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        Analytics.trackScreen("giftcard", "giftcard", source = source)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Launched in the view lifecycle scope, so collection is cancelled when the fragment's
        // view is destroyed rather than when the fragment is.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.initPosProgramAdapterConfigurationUseCaseResult
                .collectIn(this@AddGiftCardFragment)
        }
    }
}
