/*
 * Holds a closed order's id and total price, both as strings, and makes them Parcelable by writing
 * and reading both strings in the same order.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class OrderClosedAfterPayment(val orderId: String, val totalPrice: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(orderId)
        dest.writeString(totalPrice)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OrderClosedAfterPayment> {
            override fun createFromParcel(parcel: Parcel): OrderClosedAfterPayment {
                // The first string read becomes orderId and the second becomes totalPrice; !!
                // throws if either comes back null.
                return OrderClosedAfterPayment(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<OrderClosedAfterPayment?> {
                return arrayOfNulls(size)
            }
        }
    }
}
