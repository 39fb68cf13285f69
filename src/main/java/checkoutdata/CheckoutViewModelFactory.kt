package checkoutdata

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import checkoutui.CheckoutViewModel
import confirmation.OrderConfirmationViewModel
import injection.AppComponentImpl
import paymentmethods.PaymentMethodsViewModel
import revieworder.ReviewOrderViewModel
import serviceselectionmodel.ServiceSelectionViewModel
import tq.TimeslotsViewModel
import unavailableproductsmodel.UnavailableProductsViewModel
import viewmodel.ClickAndCollectStoreSelectionViewModel

/** Makes the view models of the cart, service selection, time slot and checkout screens on the app's services. */
class CheckoutViewModelFactory(private val app: AppComponentImpl) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val repository = app.checkoutRepository
        return when (modelClass) {
            ServiceSelectionViewModel::class.java -> ServiceSelectionViewModel(repository)
            ClickAndCollectStoreSelectionViewModel::class.java ->
                ClickAndCollectStoreSelectionViewModel(repository, app.locationHelperProvider.get())
            TimeslotsViewModel::class.java -> TimeslotsViewModel(repository)
            CheckoutViewModel::class.java -> CheckoutViewModel(repository)
            UnavailableProductsViewModel::class.java -> UnavailableProductsViewModel(repository)
            ReviewOrderViewModel::class.java -> ReviewOrderViewModel(repository)
            PaymentMethodsViewModel::class.java -> PaymentMethodsViewModel(repository)
            OrderConfirmationViewModel::class.java -> OrderConfirmationViewModel(app.purchaseStorage, app.configurationRepository)
            else -> throw IllegalArgumentException("unknown view model $modelClass")
        } as T
    }
}
