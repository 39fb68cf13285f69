package ecom

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import network.AppSolutionApi
import timber.log.Timber

/** The shop's ordering rules as the API answers them. */
data class EcomConfig(val minimumOrderValue: Double?, val deliveryCost: Double?, val freeDeliveryFrom: Double?)

/** The ecom configuration, refreshed by updateConfig in the background. */
class EcomConfigRepository(private val api: AppSolutionApi, private val scope: CoroutineScope) {
    private val current = MutableStateFlow<EcomConfig?>(null)
    val config: StateFlow<EcomConfig?> = current

    fun updateConfig() {
        scope.launch {
            try {
                current.value = api.ecomConfig()
            } catch (e: Exception) {
                Timber.e(e, "ecom config not updated")
            }
        }
    }
}
