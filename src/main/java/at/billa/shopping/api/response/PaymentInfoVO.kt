/*
 * Bundles the available payment methods with optional notes and moves them through a Parcel. The
 * method count and each method come first, then a 1 or 0 flag, then the notes only when they are
 * present.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class PaymentInfoVO(
        val paymentMethods: List<PaymentMethodVO> = listOf(),
        val paymentNotes: PaymentNotes? = null,
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeInt(paymentMethods.size)
        for (paymentMethod in paymentMethods) {
            paymentMethod.writeToParcel(parcel, 0)
        }
        // presence flag followed by the notes themselves
        if (paymentNotes != null) {
            writeInt(1)
            paymentNotes.writeToParcel(parcel, 0)
        } else {
            writeInt(0)
        }
    }

    override fun describeContents() = 0

    /**
     * Naming the companion CREATOR makes Kotlin emit a static CREATOR field in the outer class, as
     * the Parcelable contract requires. Reads mirror the write order.
     */
    companion object CREATOR : Parcelable.Creator<PaymentInfoVO> {
        override fun createFromParcel(source: Parcel) = PaymentInfoVO(
                paymentMethods = List(source.readInt()) { PaymentMethodVO.CREATOR.createFromParcel(source) },
                paymentNotes = if (source.readInt() != 0) PaymentNotes.CREATOR.createFromParcel(source) else null
        )

        override fun newArray(size: Int) = arrayOfNulls<PaymentInfoVO>(size)
    }
}
