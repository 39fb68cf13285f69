/*
 * Holds a receipt id, a type and a return count, and writes them to an Android Parcel and rebuilds
 * them from one, so a receipt can be passed between Android components.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class Receipt(val receiptId: String, val type: String, var returnNb: Int = 0) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(receiptId)
        parcel.writeString(type)
        parcel.writeInt(returnNb)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Receipt> {
        override fun createFromParcel(parcel: Parcel): Receipt {
            // Reads the fields back in the order writeToParcel wrote them; a null string fails
            // here.
            return Receipt(parcel.readString()!!, parcel.readString()!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<Receipt?> {
            return arrayOfNulls(size)
        }
    }
}
