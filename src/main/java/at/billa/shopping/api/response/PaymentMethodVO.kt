/*
 * Describes one selectable payment method and parcels its six fields in declaration order. It also
 * classifies the method by comparing paymentType against the type strings in the companion object.
 * The boolean flag travels as an int, 1 or 0, and is read back as true for any non-zero value. The
 * string fields may be null.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class PaymentMethodVO(
        val paymentId: Int,
        val paymentType: String,
        val isPrimary: Boolean,
        val identifier: String? = null,
        val creditCardExpiryDate: String? = null,
        val disabledInfo: String? = null,
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(paymentId)
        writeString(paymentType)
        writeInt(if (isPrimary) 1 else 0)
        writeString(identifier)
        writeString(creditCardExpiryDate)
        writeString(disabledInfo)
    }

    override fun describeContents() = 0

    //region Types
    val isCreditCardPayment get() = !(isPayAtDelivery || isPurchaseOnAccount || isPaypal)

    val isNewCreditCard get() = paymentType == NEW_CREDIT_CARD
    /**
     * isCreditCardPayment is the fallback for every type that is not pay-at-delivery, purchase on
     * account or PayPal. NEW_CREDIT_CARD therefore counts as a credit card, and excluding it here
     * leaves only stored cards.
     */
    val isSavedCreditCardPayment get() = isCreditCardPayment && !isNewCreditCard
    val isPayAtDelivery get() = paymentType == PAY_AT_DELIVERY
    val isPaypal get() = paymentType == PAYPAL
    /**
     * Also true for the B2C payolution type, so "payolution" gives isPurchaseOnAccount true and
     * isCreditCardPayment false.
     */
    val isPurchaseOnAccount get() = paymentType == PURCHASE_ON_ACCOUNT || isSavedPurchaseOnAccountB2C
    val isSavedPurchaseOnAccountB2C get() = paymentType == PURCHASE_ON_ACCOUNT_B2C

    /**
     * Any non-null disabledInfo marks the method disabled, whatever its type.
     */
    val isDisabled get() = disabledInfo != null
    //endregion

    companion object {

        //region Ids and Types
        const val NONE_SELECTED_ID = -1

        const val PAY_AT_DELIVERY_ID = -2
        const val PAY_AT_DELIVERY = "IL"

        const val NEW_CREDIT_CARD_ID = -3
        const val NEW_CREDIT_CARD = "NEW_CREDIT_CARD"

        const val PURCHASE_ON_ACCOUNT_ID = -4
        const val PURCHASE_ON_ACCOUNT = "PURCHASE_ON_ACCOUNT"

        const val PAYPAL_ID = -5
        const val PAYPAL = "paypal"

        const val PURCHASE_ON_ACCOUNT_B2C = "payolution" // B2C
        const val PURCHASE_ON_ACCOUNT_B2B = "payolution B2B"
        //endregion

        @JvmField
        val CREATOR = object : Parcelable.Creator<PaymentMethodVO> {
            // Reads the fields in the same order writeToParcel wrote them, so both must change
            // together.
            override fun createFromParcel(source: Parcel): PaymentMethodVO = PaymentMethodVO(
                    paymentId = source.readInt(),
                    paymentType = source.readString(),
                    isPrimary = source.readInt() != 0,
                    identifier = source.readString(),
                    creditCardExpiryDate = source.readString(),
                    disabledInfo = source.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<PaymentMethodVO>(size)
        }
    }
}
