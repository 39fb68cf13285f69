/*
 * Wraps a nullable Boolean and parcels it as a presence int, followed by 1 or 0 only when a value
 * is present, so null survives the round trip.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class ElevatorValueVO(
    var value: Boolean? = false,
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // presence flag first, then the value itself
        if (value != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (value == true) 1 else 0)
        } else parcel.writeInt(0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ElevatorValueVO> {
        override fun createFromParcel(parcel: Parcel): ElevatorValueVO {
            // For example, null writes [0] and reads back null, while true writes [1, 1] and reads
            // back true.
            return ElevatorValueVO(if (parcel.readInt() != 0) parcel.readInt() != 0 else null)
        }

        override fun newArray(size: Int): Array<ElevatorValueVO?> {
            return arrayOfNulls(size)
        }
    }
}
