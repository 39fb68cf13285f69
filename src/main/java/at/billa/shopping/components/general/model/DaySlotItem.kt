package at.billa.shopping.components.general.model

import android.os.Parcelable
import at.billa.shopping.api.response.TimeSlotVO
import kotlinx.parcelize.Parcelize

/** One row of the time-slot list: the window and its day (index and weekday text, the row's sticky header). */
@Parcelize
data class DaySlotItem(val dayIndex: Int, val weekday: String, val timeSlot: TimeSlotVO) : Parcelable
