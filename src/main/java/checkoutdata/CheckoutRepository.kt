package checkoutdata

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import selection.CurrentSelectionDTO

/**
 * The customer's cart, service selection and checkout on the API. The selection is kept here, so every screen
 * of the flow (service selection, time slots, checkout) shows the last one saved.
 */
class CheckoutRepository(val api: CheckoutApi) {
    private val currentSelection = MutableStateFlow<CurrentSelectionDTO?>(null)
    val selection: StateFlow<CurrentSelectionDTO?> = currentSelection

    suspend fun cart() = api.cartDetails().bodyOrThrow()

    suspend fun moveUnavailableToWishlist() = api.moveUnavailableToWishlist().bodyOrThrow()

    suspend fun loadSelection() = api.selection().bodyOrThrow().also { currentSelection.value = it }

    suspend fun stores(query: String?, lat: Double?, lon: Double?) = api.stores(query, lat, lon).bodyOrThrow()

    suspend fun selectStore(storeId: String) =
        api.selectStore(mapOf("storeId" to storeId)).bodyOrThrow().also { currentSelection.value = it }

    suspend fun timeslots() = api.timeslots().bodyOrThrow()

    suspend fun selectTimeslot(timeslotId: String) =
        api.selectTimeslot(mapOf("timeslotId" to timeslotId)).bodyOrThrow().also { currentSelection.value = it }

    suspend fun review() = api.review().bodyOrThrow()

    suspend fun paymentMethods() = api.paymentMethods().bodyOrThrow()

    suspend fun selectPaymentMethod(paymentId: String) = api.selectPaymentMethod(mapOf("paymentId" to paymentId)).bodyOrThrow()

    /** Places the order; the cart's articles are then ordered, and the time slot is used up. */
    suspend fun placeOrder() = api.placeOrder().bodyOrThrow().also { loadSelection() }
}
