/*
 * Holds one time slot's dates, state, distributor and store, and lets Android recreate it by
 * writing and reading its fields through a Parcel.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class TimeSlotVO(
    val fromDate: String = "",
    val toDate: String = "",
    val lastOrderDate: String = "",
    val state: String = "",
    val specialType: String = "",
    val distributorId: Int = 0,
    val storeId: String = ""
): Parcelable {

    override fun describeContents() = 0

    /**
     * The write order must match the read order in createFromParcel exactly, because a Parcel
     * stores no field names and swapped writes would silently swap values.
     */
    override fun writeToParcel(writeParcel: Parcel, flags: Int) = with(writeParcel) {
        writeString(fromDate)
        writeString(toDate)
        writeString(lastOrderDate)
        writeString(state)
        writeString(specialType)
        writeInt(distributorId)
        writeString(storeId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimeSlotVO> =
            object : Parcelable.Creator<TimeSlotVO> {
                // Each readString is forced non-null with !!, so a parcel holding a null string at
                // any of these positions throws here.
                override fun createFromParcel(source: Parcel) =
                    TimeSlotVO(
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        source.readString()!!,
                        source.readInt(),
                        source.readString()!!
                    )

                override fun newArray(size: Int): Array<TimeSlotVO?> =
                    arrayOfNulls(size)
            }
    }
}
