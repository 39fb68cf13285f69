package orders

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A placed order, as the API answers the order call. */
@Parcelize
data class Order(
    val orderNumber: String,
    val totalPrice: Double,
    val storeName: String?,
    val timeslot: String?,
    val paymentMethod: String?,
) : Parcelable
