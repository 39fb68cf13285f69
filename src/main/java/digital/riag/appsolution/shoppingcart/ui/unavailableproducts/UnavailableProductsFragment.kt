/*
 * Shows the unavailable products screen in Compose, configured entirely by fragment arguments.
 * onAttach takes the view model factory from the shopping cart component of the context, so it is
 * set before the lazy viewModel is first read. onCreate reads the required navigation key and
 * three optional texts, applying defaults for missing texts. onCreateView renders the screen with
 * those texts and starts a wishlist update in the view model each time a view is created.
 */
package digital.riag.appsolution.shoppingcart.ui.unavailableproducts

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import at.billa.service.R
import kotlinx.coroutines.launch
import navigation.NavigationKey
import shoppingcartcomponent.ShoppingCartComponent
import shoppingcartcomponent.ShoppingCartComponentImpl
import unavailableproductsmodel.UnavailableProductsViewModel

class UnavailableProductsFragment : Fragment() {

    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel: UnavailableProductsViewModel by viewModels(
        factoryProducer = { viewModelFactory }
    )

    private lateinit var navigationKey: NavigationKey

    private lateinit var title: String
    private lateinit var subtext: String
    private lateinit var actionButtonText: String

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // the factory is taken from the shopping cart component of the context
        val component = ShoppingCartComponent.holder.get(requireContext()) as ShoppingCartComponentImpl
        viewModelFactory = component.viewModelFactoryProvider.get() as ViewModelProvider.Factory
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // From API 33 the typed getParcelable is used. Older versions read an untyped Parcelable
        // and cast it safely, so a value of another type becomes null. A null arguments bundle
        // also yields null.
        val navKey = arguments?.let { bundle ->
            if (Build.VERSION.SDK_INT >= 33) {
                bundle.getParcelable("nav_key", NavigationKey::class.java)
            } else {
                @Suppress("DEPRECATION")
                bundle.getParcelable<Parcelable>("nav_key") as? NavigationKey
            }
        }
        val title = arguments?.getString("title_key")
        val subtext = arguments?.getString("subtext_key")
        val actionButtonText = arguments?.getString("action_button_key")

        // Fails with IllegalArgumentException when the arguments are missing or hold no
        // NavigationKey under nav_key.
        requireNotNull(navKey) {
            "You should pass the navigation argument to navigate to another destination after saving the unavailable products."
        }

        this.navigationKey = navKey
        // A missing title falls back to Checkout_FlowTitle; a missing subtext or button text
        // becomes an empty string.
        this.title = title ?: getString(R.string.Checkout_FlowTitle)
        this.subtext = subtext ?: ""
        this.actionButtonText = actionButtonText ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ComposeView(requireContext()).apply {
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            UnavailableProductsScreen(
                viewModel = viewModel,
                title = title,
                subtext = subtext,
                actionButtonText = actionButtonText
            )
        }

        // This is launched per view, so a recreated view starts another update, and the coroutine
        // is cancelled when its view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.updateWishlist()
        }
    }
}
