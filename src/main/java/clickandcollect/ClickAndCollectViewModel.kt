package clickandcollect

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import checkoutdata.CheckoutRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate

/**
 * A click & collect store's info: the days to pick up on (the next week's, stores are closed on Sundays) with the one
 * chosen, and the warning about the charging stations at a place.
 */
class ClickAndCollectViewModel(private val repository: CheckoutRepository) : ViewModel() {
    data class UiState(val dates: List<String>, val deliveryDate: String? = null, val chargingWarning: String? = null)

    val uiState = MutableStateFlow(UiState(
        (1L..7L).map { LocalDate.now().plusDays(it) }.filter { it.dayOfWeek != DayOfWeek.SUNDAY }.map { it.toString() }))

    fun getLocateChargingWarning(lat: Double, lon: Double) {
        viewModelScope.launch {
            val warning = runCatching { repository.chargingWarning(lat, lon) }.getOrElse { if (it is CancellationException) throw it; it.message }
            uiState.update { it.copy(chargingWarning = warning) }
        }
    }

    fun setDeliveryDate(date: String) {
        uiState.update { it.copy(deliveryDate = date) }
    }
}
