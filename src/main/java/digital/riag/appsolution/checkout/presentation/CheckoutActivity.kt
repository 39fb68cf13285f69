/*
 * Starts the checkout flow. It takes the view model factory from the checkout component, shows the
 * nav host layout and initializes the view model. It then collects checkout events in a coroutine
 * that drives navigation. The factory is set before viewModel is first read at initialize().
 */
package digital.riag.appsolution.checkout.presentation

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import at.billa.service.R
import checkoutbinding.CheckoutNavHostFragmentBinding
import checkoutdi.CheckoutApplicationComponent
import checkoutdi.CheckoutComponent
import checkoutui.CheckoutViewModel
import kotlinx.coroutines.launch
import tracking.Analytics

class CheckoutActivity : AppCompatActivity() {

    private val binding by lazy { CheckoutNavHostFragmentBinding.inflate(layoutInflater) }

    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel by viewModels<CheckoutViewModel> { viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val componentProvider = CheckoutComponent
            .holder
            .get(applicationContext)

        // Throws ClassCastException if the component from holder.get is not a
        // CheckoutApplicationComponent.
        val appDependencies = (componentProvider as CheckoutApplicationComponent)

        viewModelFactory = appDependencies.viewModelFactoryProvider.get()

        setContentView(binding.root)

        // Must follow setContentView, because the nav host view is looked up in the inflated
        // layout.
        val navController = findNavController(R.id.checkout_nav_host)

        // Called on every onCreate, including after a configuration change, when viewModels hands
        // back the same instance.
        viewModel.initialize()

        // lifecycleScope cancels this collection when the activity is destroyed.
        lifecycleScope.launch {
            observeCheckoutEvents(
                lifecycleOwner = this@CheckoutActivity,
                navController = navController
            )
        }

        Analytics.trackScreenView("checkout", "checkout")
    }

}
