/*
 * Holds a delivery day label and its time slots, parcelled as the day string, the slot count, then
 * each TimeSlotVO in order. createFromParcel reads back that same sequence.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class DeliveryDayVO(
        val day: String = "",
        val windows: MutableList<TimeSlotVO> = mutableListOf()
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(day)
        // The count precedes the slots so the reader knows how many to rebuild.
        parcel.writeInt(windows.size)
        windows.forEach { timeslot ->
            timeslot.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DeliveryDayVO> {
        override fun createFromParcel(parcel: Parcel): DeliveryDayVO {
            val day = parcel.readString()!!
            val size = parcel.readInt()
            val timeslots: MutableList<TimeSlotVO> = ArrayList(size)
            // Runs size times, so a count of 0 yields an empty list.
            for (i in size downTo 1) {
                timeslots.add(TimeSlotVO.CREATOR.createFromParcel(parcel))
            }
            return DeliveryDayVO(day, timeslots)
        }

        override fun newArray(size: Int): Array<DeliveryDayVO?> = arrayOfNulls(size)

    }

}
