package checkoutdata

import addressmodel.Address
import checkout.CheckoutViewModel
import digital.riag.appsolution.models.ecom.request.AddPaymentMethodRequestDTO
import digital.riag.appsolution.models.ecom.request.PaymentProviderRequestDTO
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

    /**
     * Places the order (paymentReference: the payment page's, when the method needs one); the cart's articles are then
     * ordered, and the time slot is used up.
     */
    suspend fun placeOrder(paymentReference: String? = null) =
        api.placeOrder(listOfNotNull(paymentReference?.let { "paymentReference" to it }).toMap()).bodyOrThrow().also { loadSelection() }

    /** Adds the payment provider's method (a card's token, a Payolution type) and makes it the order's. */
    suspend fun addPaymentMethod(paymentId: String, provider: String?) =
        api.addPaymentMethod(AddPaymentMethodRequestDTO(paymentId, provider?.let(::PaymentProviderRequestDTO))).bodyOrThrow()

    private val currentDistribution = MutableStateFlow<CheckoutModel?>(null)
    val distribution: StateFlow<CheckoutModel?> = currentDistribution

    suspend fun loadDistribution() = api.distribution().bodyOrThrow().also { currentDistribution.value = it }

    suspend fun submitDistribution(form: CheckoutViewModel.Intent.FindAccountClicked) =
        api.submitDistribution(form).bodyOrThrow().also { currentDistribution.value = it; currentSelection.value = it.selection }

    /** Saves a new address; the selection and the distribution are then loaded again (it may be the delivery address). */
    suspend fun addAddress(address: Address, select: Boolean, clickAndCollect: Boolean) =
        api.addAddress(NewAddress(address, select, clickAndCollect)).bodyOrThrow().also {
            loadSelection()
            loadDistribution()
        }

    suspend fun deliveryServices() = api.deliveryServices().bodyOrThrow()

    suspend fun selectDeliveryService(serviceId: String) =
        api.selectDeliveryService(mapOf("serviceId" to serviceId)).bodyOrThrow().also { currentSelection.value = it }

    suspend fun chargingWarning(lat: Double, lon: Double) = api.chargingWarning(lat, lon).bodyOrThrow().warning
}
