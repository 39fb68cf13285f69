package digital.riag.appsolution.checkout.presentation

import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import at.billa.service.R
import checkoutui.CheckoutViewModel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import navigation.NavigationKey

/**
 * Closes the checkout when the customer has no time slot selected (the service selection comes first); shows the
 * unavailable articles (moved to the wishlist) before the review when the cart holds any.
 */
suspend fun observeCheckoutEvents(lifecycleOwner: CheckoutActivity, navController: NavController) = coroutineScope {
    val viewModel = ViewModelProvider(lifecycleOwner, lifecycleOwner.viewModelFactory)[CheckoutViewModel::class.java]
    launch {
        viewModel.selectionMissing.first { it }
        Toast.makeText(lifecycleOwner, R.string.newapp_checkout_no_selection, Toast.LENGTH_LONG).show()
        lifecycleOwner.finish()
    }
    launch {
        viewModel.unavailableProducts.first { it }
        navController.navigate(
            R.id.unavailableProductsFragment,
            bundleOf(
                "nav_key" to NavigationKey(R.id.reviewOrderFragment),
                "title_key" to lifecycleOwner.getString(R.string.newapp_unavailable_title),
                "subtext_key" to lifecycleOwner.getString(R.string.newapp_unavailable_subtext),
                "action_button_key" to lifecycleOwner.getString(R.string.Service_Confirm_Button),
            ),
        )
    }
}
