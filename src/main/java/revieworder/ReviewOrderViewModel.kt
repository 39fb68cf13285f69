/*
 * Drives the order review screen through three flows: loading, the review with its error, and a
 * pending navigation event. Each action only sets navigationEvent. handleNavigation clears that
 * event before it navigates, so a collector that sees the flow again gets null rather than the
 * same event a second time.
 */
package revieworder

import android.app.Activity
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import at.billa.service.R
import checkoutdata.CheckoutRepository
import checkoutdata.ReviewOrderDTO
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import loadingstate.LoadingState
import orders.Order

/**
 * review stays null until the first successful load. error stays set until dismissErrorDialog.
 */
data class ReviewOrderUiState(val review: ReviewOrderDTO? = null, val error: String? = null)

/**
 * Sealed, so the when in handleNavigation must cover every case.
 */
sealed class ReviewNavigation {
    data class Confirmation(val order: Order) : ReviewNavigation()
    object PaymentPage : ReviewNavigation()
    object PaymentMethods : ReviewNavigation()
    object DeliveryMode : ReviewNavigation()
    object Close : ReviewNavigation()
}

/**
 * The order's review: articles, total, pick-up or delivery and payment; placing it leads to the confirmation (a card
 * that needs its authentication first goes through the payment page).
 */
class ReviewOrderViewModel(private val repository: CheckoutRepository) : ViewModel() {
    val loadingState = MutableStateFlow<LoadingState>(LoadingState.Idle)
    val uiState = MutableStateFlow(ReviewOrderUiState())
    /**
     * Null means nothing is pending. A StateFlow keeps only the latest value, so an event set
     * before the previous one is handled replaces it.
     */
    val navigationEvent = MutableStateFlow<ReviewNavigation?>(null)

    /**
     * Runs in the caller's coroutine; onRetry launches it. Success replaces the whole state and
     * clears an earlier error, while failure keeps the old review and adds the error.
     */
    suspend fun getReviewOrderDetails() {
        loadingState.value = LoadingState.Loading
        try {
            uiState.value = ReviewOrderUiState(repository.review())
        } catch (e: Exception) {
            uiState.update { it.copy(error = e.message) }
        }
        loadingState.value = LoadingState.Idle
    }

    fun onOrderCompleted() {
        // A card that needs authentication goes to the payment page without placing the order
        // here, and the loading state is left untouched.
        if (uiState.value.review?.paymentMethod?.authenticationRequired == true) {
            navigationEvent.value = ReviewNavigation.PaymentPage
            return
        }
        loadingState.value = LoadingState.Loading
        viewModelScope.launch {
            try {
                // Only a placed order navigates. On failure, navigationEvent keeps its value and
                // the error is shown.
                navigationEvent.value = ReviewNavigation.Confirmation(repository.placeOrder())
            } catch (e: Exception) {
                uiState.update { it.copy(error = e.message) }
            }
            loadingState.value = LoadingState.Idle
        }
    }

    fun goToDeliveryMode() {
        navigationEvent.value = ReviewNavigation.DeliveryMode
    }

    fun goToPaymentMethods() {
        navigationEvent.value = ReviewNavigation.PaymentMethods
    }

    fun onClose() {
        navigationEvent.value = ReviewNavigation.Close
    }

    fun onRetry() {
        viewModelScope.launch { getReviewOrderDetails() }
    }

    fun dismissErrorDialog() {
        uiState.update { it.copy(error = null) }
    }

    fun handleNavigation(event: ReviewNavigation, navController: NavController) {
        // Cleared before navigating, so the same event is not handled twice.
        navigationEvent.value = null
        when (event) {
            is ReviewNavigation.Confirmation -> navController.navigate(
                R.id.orderConfirmationFragment, bundleOf("KEY_ORDER" to event.order),
                NavOptions.Builder().setPopUpTo(R.id.reviewOrderFragment, true).build(),
            )
            ReviewNavigation.PaymentPage -> navController.navigate(R.id.paymentAndOrderFragment)
            ReviewNavigation.PaymentMethods -> navController.navigate(R.id.paymentMethodsFragment)
            ReviewNavigation.DeliveryMode -> navController.navigate(R.id.distributionTypeSelectionFragment)
            // Finishes the activity only when the controller's context is an Activity; otherwise
            // Close does nothing.
            ReviewNavigation.Close -> (navController.context as? Activity)?.finish()
        }
    }
}
