package paymentmodel

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A payment method of the customer (provider e.g. CREDIT_CARD, PAYOLUTION); selected when it pays the order.
 * payolutionType: the Payolution payment chosen (none yet: the method needs it); authenticationRequired: a card
 * whose first payment goes through the payment page.
 */
@Parcelize
data class PaymentMethodInformation(
    val id: String, val name: String, val provider: String?, val selected: Boolean,
    val payolutionType: String? = null, val authenticationRequired: Boolean = false,
) : Parcelable {
    /** The provider's further step this method still needs (Payolution without a type), or null. */
    val additionalDataRequired: String? get() = provider?.takeIf { it == "PAYOLUTION" && payolutionType == null }
}
