/*
 * A ViewModelProvider.Factory that builds each cart, service selection, time slot and checkout
 * view model from the app component. Each create call first reads the checkout repository and
 * takes a navigator from navigatorProvider, even for models that use neither. It then picks the
 * constructor by the requested class. A class not listed throws IllegalArgumentException.
 */
package checkoutdata

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import addaddressui.AddAddressViewModel
import checkout.CheckoutViewModel
import clickandcollect.ClickAndCollectViewModel
import deliveryservice.DeliveryServiceConfirmationViewModel
import deliveryservice.DeliveryServiceSelectionViewModel
import payment.PaymentAndOrderViewModel
import payolution.PayolutionViewModel
import confirmation.OrderConfirmationViewModel
import injection.AppComponentImpl
import paymentmethods.PaymentMethodsViewModel
import revieworder.ReviewOrderViewModel
import serviceselectionmodel.ServiceSelectionViewModel
import tq.TimeslotsViewModel
import unavailableproductsmodel.UnavailableProductsViewModel
import viewmodel.ClickAndCollectStoreSelectionViewModel

/** Makes the view models of the cart, service selection, time slot and checkout screens (and their steps) on the app's services. */
class CheckoutViewModelFactory(private val app: AppComponentImpl) : ViewModelProvider.Factory {
    /**
     * The cast to T holds because each branch builds exactly the class it matched.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val repository = app.checkoutRepository
        val navigator = app.navigatorProvider.get()
        // Matching compares Class objects by equality, so a subclass of a listed model falls
        // through to the else branch.
        return when (modelClass) {
            ServiceSelectionViewModel::class.java -> ServiceSelectionViewModel(repository)
            ClickAndCollectStoreSelectionViewModel::class.java ->
                ClickAndCollectStoreSelectionViewModel(repository, app.locationHelperProvider.get())
            TimeslotsViewModel::class.java -> TimeslotsViewModel(repository)
            CheckoutViewModel::class.java -> CheckoutViewModel(repository, navigator)
            UnavailableProductsViewModel::class.java -> UnavailableProductsViewModel(repository)
            ReviewOrderViewModel::class.java -> ReviewOrderViewModel(repository)
            PaymentMethodsViewModel::class.java -> PaymentMethodsViewModel(repository, navigator)
            // Built from the purchase storage and configuration repository instead of the checkout
            // repository.
            OrderConfirmationViewModel::class.java -> OrderConfirmationViewModel(app.purchaseStorage, app.configurationRepository)
            AddAddressViewModel::class.java -> AddAddressViewModel(repository)
            // Built with no dependencies.
            PayolutionViewModel::class.java -> PayolutionViewModel()
            // Also receives the results of cartManager() and applicationScope() from the app
            // component.
            PaymentAndOrderViewModel::class.java -> PaymentAndOrderViewModel(repository, app.cartManager(), app.applicationScope())
            ClickAndCollectViewModel::class.java -> ClickAndCollectViewModel(repository)
            DeliveryServiceSelectionViewModel::class.java -> DeliveryServiceSelectionViewModel(repository, navigator)
            DeliveryServiceConfirmationViewModel::class.java -> DeliveryServiceConfirmationViewModel(repository, navigator)
            else -> throw IllegalArgumentException("unknown view model $modelClass")
        } as T
    }
}
