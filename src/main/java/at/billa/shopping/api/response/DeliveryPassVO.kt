/*
 * Passes a delivery pass end date between Android components by writing it into a Parcel as a
 * serialized Date and rebuilding it through CREATOR.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class DeliveryPassVO(
    val deliveryPassEndDate: Date
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DeliveryPassVO> {
            // Reads back the single value that writeToParcel wrote; the cast fails if that value
            // is null or not a Date.
            override fun createFromParcel(parcel: Parcel) =
                DeliveryPassVO(parcel.readSerializable() as Date)

            override fun newArray(size: Int): Array<DeliveryPassVO?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(deliveryPassEndDate)
    }
}
