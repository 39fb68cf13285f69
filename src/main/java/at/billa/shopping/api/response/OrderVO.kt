/*
 * Describes one order with its payment details so it can be passed in an Android Parcel. The
 * Parcel constructor must read the nine fields in the same order that writeToParcel writes them,
 * or values land in the wrong properties.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

/**
 * The defaults let an order be built even when fields are missing. Only paymentRefId and
 * totalPrice may be null.
 */
data class OrderVO(val orderId: String = "",
                   val orderIdInternal: Long = 0,
                   val orderHash: String = "",
                   val orderDate: String = "",
                   val paymentMethod: String = "",
                   val paymentRefId: String? = null,
                   val paymentAmount: String = "",
                   val totalPrice : String? = null,
                   val ecomBonId: String = ""): Parcelable {

    /**
     * Each !! throws a NullPointerException if a non-nullable slot holds null. The two nullable
     * fields are read without it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeLong(orderIdInternal)
        parcel.writeString(orderHash)
        parcel.writeString(orderDate)
        parcel.writeString(paymentMethod)
        parcel.writeString(paymentRefId)
        parcel.writeString(paymentAmount)
        parcel.writeString(totalPrice)
        parcel.writeString(ecomBonId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderVO> {
        override fun createFromParcel(parcel: Parcel): OrderVO {
            return OrderVO(parcel)
        }

        override fun newArray(size: Int): Array<OrderVO?> {
            return arrayOfNulls(size)
        }
    }


}
