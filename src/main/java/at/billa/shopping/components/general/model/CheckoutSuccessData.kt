package at.billa.shopping.components.general.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What the order success page shows: the order number, the chosen delivery or pickup time and the total. */
@Parcelize
data class CheckoutSuccessData(
    val orderId: String,
    val timeSlot: String?,
    val totalPrice: String?
) : Parcelable
