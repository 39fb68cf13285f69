/*
 * Wraps a nullable floor string and parcels it as a single string. Parcel's writeString and
 * readString carry null through, so a null value reads back as null, and an empty string reads
 * back as empty.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class FloorValueVO(
    var value: String? = "",
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FloorValueVO> {
        override fun createFromParcel(parcel: Parcel): FloorValueVO {
            return FloorValueVO(parcel.readString())
        }

        override fun newArray(size: Int): Array<FloorValueVO?> {
            return arrayOfNulls(size)
        }
    }
}
