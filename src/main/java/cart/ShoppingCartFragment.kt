/*
 * Shows the cart, loaded again on every resume, and leads from it to the checkout. onCreateView
 * binds the list, total and button; onResume clears the list, loads the cart in a coroutine tied
 * to the view, adds one text row per article, then sets the total and whether checkout is enabled.
 * The button opens the service selection for a result, and only a RESULT_OK answer starts the
 * checkout activity named by CHECKOUT. If loading fails, the message goes into the total field,
 * checkout is disabled, and the error is passed on when the host activity is a
 * GlobalEcomErrorHandlerActivity.
 */
package cart

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import at.billa.service.R
import checkoutdata.CheckoutRepository
import digital.riag.appsolution.models.ecom.error.ErrorDTO
import digital.riag.appsolution.serviceselection.presentation.IntentExtraKeys
import digital.riag.appsolution.serviceselection.presentation.ServiceSelectionActivity
import errorhandling.GlobalEcomErrorHandlerActivity
import injection.AppComponent
import injection.AppComponentImpl
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * The cart: its articles (unavailable ones marked), the total, and the way to the checkout: the service selection
 * (store and time slot) first, then the checkout.
 */
class ShoppingCartFragment : Fragment() {
    private lateinit var list: LinearLayout
    private lateinit var total: TextView
    private lateinit var checkout: Button

    /**
     * Registered as a field initializer because AndroidX requires registration before the fragment
     * is created. Any other result code, such as leaving the selection with back, keeps the user
     * on the cart.
     */
    private val serviceSelection = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) startActivity(Intent().setClassName(requireContext(), CHECKOUT))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.newapp_fragment_cart, container, false).apply {
            list = findViewById(R.id.cartItems)
            total = findViewById(R.id.cartTotal)
            checkout = findViewById(R.id.cartCheckoutButton)
            checkout.setOnClickListener {
                serviceSelection.launch(
                    Intent(requireContext(), ServiceSelectionActivity::class.java).putExtra(IntentExtraKeys.NAVIGATION_FLAG, true),
                )
            }
        }

    override fun onResume() {
        super.onResume()
        // Read on every resume. The cast throws ClassCastException if the app component is not an
        // AppComponentImpl.
        val repository: CheckoutRepository = (AppComponent.holder.getComponent(requireContext()) as AppComponentImpl).checkoutRepository
        viewLifecycleOwner.lifecycleScope.launch {
            // Cleared before loading so a second resume does not show the rows twice. After a
            // failed load the list stays empty.
            list.removeAllViews()
            val cart = try {
                repository.cart()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                total.text = e.message
                checkout.isEnabled = false
                (activity as? GlobalEcomErrorHandlerActivity)?.onErrorReceived(ErrorDTO("cart", e.message.orEmpty()))
                return@launch
            }
            cart.items.forEach { item ->
                list.addView(TextView(requireContext()).apply {
                    text = if (item.available) {
                        // The line price is quantity times unit price, for example 3 × 1.5 = 4.5.
                        // Unavailable articles show no price.
                        getString(R.string.newapp_cart_item, item.quantity, item.name, item.quantity * item.price)
                    } else {
                        getString(R.string.newapp_cart_item_unavailable, item.quantity, item.name)
                    }
                })
            }
            total.text = if (cart.items.isEmpty()) getString(R.string.newapp_cart_empty) else getString(R.string.newapp_cart_total, cart.totalPrice)
            // Checkout needs at least one available article. An empty cart, or one holding only
            // unavailable articles, disables the button.
            checkout.isEnabled = cart.items.any { it.available }
        }
    }

    private companion object {
        /**
         * Started through setClassName, so the class is looked up only at run time; if it cannot
         * be resolved, startActivity throws ActivityNotFoundException.
         */
        const val CHECKOUT = "digital.riag.appsolution.checkout.presentation.CheckoutActivity"
    }
}
