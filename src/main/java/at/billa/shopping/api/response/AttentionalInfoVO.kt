/*
 * Holds optional elevator and floor values and parcels each one after an int flag, where 1 means
 * the value's own parcel data follows and 0 means null. createFromParcel checks both flags in the
 * same order before calling the nested CREATOR.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class AttentionalInfoVO(
        var hasElevator: ElevatorValueVO? = ElevatorValueVO(false),
        var floor: FloorValueVO? = FloorValueVO("")
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AttentionalInfoVO> {
            override fun createFromParcel(parcel: Parcel): AttentionalInfoVO {
                return AttentionalInfoVO(
                        if (parcel.readInt() != 0) ElevatorValueVO.CREATOR.createFromParcel(parcel) else null,
                        if (parcel.readInt() != 0) FloorValueVO.CREATOR.createFromParcel(parcel) else null
                )
            }

            override fun newArray(size: Int): Array<AttentionalInfoVO?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (hasElevator != null) {
            parcel.writeInt(1)
            // The nested object writes straight into this parcel, so its data sits between this
            // flag and the next one, where createFromParcel expects it.
            hasElevator?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

        if (floor != null) {
            parcel.writeInt(1)
            floor?.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }
}
