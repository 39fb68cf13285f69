/*
 * Holds one past order and its distributor so it can be passed in an Android Parcel. The Parcel
 * constructor reads the fields back in the same order that writeToParcel writes them, with the
 * distributor's fields last.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class OrderHistoricVO(
    val orderId: String,
    val orderIdInternal: Long,
    val orderDate: String,
    var distributor: DistributorHistoricVO
) : Parcelable {
    /**
     * Each !! throws if a string slot in the parcel holds null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readString()!!,
        DistributorHistoricVO.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeLong(orderIdInternal)
        parcel.writeString(orderDate)
        // The distributor is written inline, so the constructor reads it back directly through its
        // CREATOR.
        distributor.writeToParcel(parcel, 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderHistoricVO> {
        override fun createFromParcel(parcel: Parcel): OrderHistoricVO {
            return OrderHistoricVO(parcel)
        }

        override fun newArray(size: Int): Array<OrderHistoricVO?> {
            return arrayOfNulls(size)
        }
    }
}
