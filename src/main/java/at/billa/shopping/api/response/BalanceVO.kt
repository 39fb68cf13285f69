/*
 * Pairs a card type with an amount and parcels them as a string followed by a double.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class BalanceVO(val cardType: String,
                     val amount: Double
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BalanceVO> {
            override fun createFromParcel(parcel: Parcel): BalanceVO {
                // Reads in write order, the string first and then the double.
                return BalanceVO(parcel.readString() ,parcel.readDouble())
            }

            override fun newArray(size: Int): Array<BalanceVO?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cardType)
        parcel.writeDouble(amount)
    }
}
