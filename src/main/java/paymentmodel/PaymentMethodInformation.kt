package paymentmodel

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A payment method of the customer (provider e.g. CREDIT_CARD, PAYOLUTION); selected when it pays the order. */
@Parcelize
data class PaymentMethodInformation(val id: String, val name: String, val provider: String?, val selected: Boolean) : Parcelable
