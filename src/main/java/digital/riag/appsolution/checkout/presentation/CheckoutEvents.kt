package digital.riag.appsolution.checkout.presentation

import android.app.Activity
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import at.billa.service.R
import checkoutui.CheckoutViewModel
import kotlinx.coroutines.flow.first

/** Closes the checkout when the customer has no time slot selected (the service selection comes first). */
suspend fun observeCheckoutEvents(lifecycleOwner: CheckoutActivity, navController: NavController) {
    val viewModel = ViewModelProvider(lifecycleOwner, lifecycleOwner.viewModelFactory)[CheckoutViewModel::class.java]
    viewModel.selectionMissing.first { it }
    Toast.makeText(lifecycleOwner, R.string.newapp_checkout_no_selection, Toast.LENGTH_LONG).show()
    (navController.context as? Activity ?: lifecycleOwner).finish()
}
