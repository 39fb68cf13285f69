/*
 * Shows the time-slot screen in Compose, fed by TimeslotsViewModel. onAttach injects the
 * view-model factory through the activity's component, then reads the navigation key and optional
 * texts from the arguments. It fails when the key is absent and fills any missing text from string
 * resources. onCreateView hides the action bar and starts collecting UI events for the view
 * lifecycle. It then renders TimeslotsScreen from the view model's state stream and sends user
 * actions back to viewModel.action.
 */
package digital.riag.appsolution.timeslots.presentation

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import at.billa.service.R
import am.NavKey
import javax.inject.Inject
import kotlinx.coroutines.launch
import qq.ComponentHolder
import tq.TimeslotsViewModel

class TimeslotsFragment : Fragment() {

    /**
     * Must be injected in onAttach before viewModel is first read, because the viewModels delegate
     * resolves the factory lazily.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel: TimeslotsViewModel by viewModels { viewModelFactory }

    private var navKey: NavKey? = null

    private var title: String? = null
    private var actionButtonText: String? = null
    private var subtext: String? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ComponentHolder.getComponent(requireActivity())
            .run {
                inject(fragment = this@TimeslotsFragment)
                navKey = arguments?.let { args ->
                    if (Build.VERSION.SDK_INT >= 33) {
                        args.getParcelable(NAV_KEY, NavKey::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        args.getParcelable<Parcelable>(NAV_KEY) as? NavKey
                    }
                }
                title = arguments?.getString(TITLE_KEY)
                actionButtonText = arguments?.getString(ACTION_BUTTON_KEY)
                subtext = arguments?.getString(SUBTEXT_KEY)
            }

        // Throws IllegalArgumentException when the key was missing or of the wrong type.
        requireNotNull(navKey) {
            "You should pass the navigation argument to navigate to another destination after saving the time slots."
        }

        // Defaults apply only to null, so an empty string passed in the arguments is kept.
        title ?: run {
            title = getString(R.string.Service_Timeslot_PageTitle)
        }
        actionButtonText ?: run {
            actionButtonText = getString(R.string.Service_Timeslot_SubmitButton)
        }
        subtext ?: run {
            subtext = getString(R.string.Checkout_TimeSlot_InfoText)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        (requireActivity() as? AppCompatActivity)?.supportActionBar?.hide()
        // Runs in the view lifecycle scope, so collection is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.collectUiEvents(this@TimeslotsFragment)
        }
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Shows Empty until the view model's flow emits; collection stops when this
                // composition is disposed.
                val collected by produceState<TimeslotUiState>(
                    initialValue = TimeslotUiState.Empty
                ) {
                    viewModel.timeslotUiState
                        .collect { value = it }
                }

                TimeslotsScreen(
                    uiState = collected,
                    navKey = navKey,
                    action = { action -> viewModel.action(action) }
                )
            }
        }
    }

    companion object {

        /**
         * Argument keys; only NAV_KEY is required, the other three fall back to string resources.
         */
        const val NAV_KEY = "nav_key"
        const val TITLE_KEY = "title_key"
        const val ACTION_BUTTON_KEY = "action_button_key"
        const val SUBTEXT_KEY = "subtext_key"
    }
}
