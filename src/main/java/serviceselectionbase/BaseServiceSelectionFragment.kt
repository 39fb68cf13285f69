/*
 * Builds the Compose page shared by the service selection screens. Subclasses supply the title,
 * info text, content and four callbacks, and this class places them in a fixed order. The
 * selection view model is scoped to the activity, so every page of the flow reads the same
 * selection. Both lateinit fields must be set before the first composition reads the view model.
 */
package serviceselectionbase

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import at.billa.service.R
import dependency.ServiceSelectionDependency
import serviceselectionmodel.ServiceSelectionViewModel
import theme.AppTheme

/** The selection action of the service selection page (position of the option chosen), for its content. */
val LocalSelectionAction = staticCompositionLocalOf<(Int) -> Unit> { {} }

/**
 * A service's selection page: its title and info (a tap on the info goes on as well), the current selection, the
 * subclass's content with the selection action, the primary button, and Cancel (the selection is then left as it was).
 */
abstract class BaseServiceSelectionFragment : Fragment() {
    /**
     * Set from outside. The view model is created from this factory on first access, and reading
     * it before it is set throws.
     */
    lateinit var serviceSelectionViewModelFactory: ViewModelProvider.Factory
    lateinit var serviceSelectionDependency: ServiceSelectionDependency

    /**
     * activityViewModels shares one instance across all fragments of the activity and creates it
     * lazily, here during composition.
     */
    private val serviceSelection by activityViewModels<ServiceSelectionViewModel> { serviceSelectionViewModelFactory }

    /**
     * The content gets the selection action from LocalSelectionAction, not as a parameter.
     */
    abstract val content: @Composable () -> Unit
    abstract val infoText: String
    abstract val pageTitle: String

    abstract fun createSelectionAction(): (Int) -> Unit
    abstract fun createPrimaryAction(): () -> Unit
    abstract fun createSecondaryAction(): () -> Unit
    abstract fun onSelectionCleared()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = ComposeView(requireContext()).apply {
        // Disposes the composition with the fragment's view lifecycle rather than when the view
        // detaches from the window.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        // The subclass callbacks are created once per view, not on each recomposition.
        val select = createSelectionAction()
        val primary = createPrimaryAction()
        val secondary = createSecondaryAction()
        setContent {
            AppTheme {
                Column(Modifier.fillMaxWidth().padding(16.dp)) {
                    Text(pageTitle, style = MaterialTheme.typography.h6)
                    // A tap on the info text runs the secondary action.
                    Text(infoText, Modifier.clickable(onClick = secondary))
                    // collectAsState recomposes on each selection change. The line appears only
                    // when a delivery service is chosen.
                    serviceSelection.state.collectAsState().value.selection?.deliveryService?.let {
                        Text(stringResource(R.string.newapp_delivery_current, it.name))
                    }
                    // Only the content sees select; outside this provider, the default action does
                    // nothing.
                    CompositionLocalProvider(LocalSelectionAction provides select) { content() }
                    Button(onClick = primary, Modifier.fillMaxWidth()) { Text(stringResource(R.string.Service_Delivery_SubmitButton)) }
                    // onSelectionCleared runs before the page is popped, so the subclass can
                    // restore the selection first.
                    TextButton(onClick = { onSelectionCleared(); findNavController().popBackStack() }) { Text(stringResource(R.string.cancel)) }
                }
            }
        }
    }

    /** Tells that the delivery address lies outside the delivery area. */
    fun addressDisabledAction(fragment: Fragment) = serviceSelectionDependency.showAddressDisabled(fragment)
}
