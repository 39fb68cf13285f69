/*
 * Holds one contact entry as three strings, each defaulting to empty, and makes it Parcelable.
 * Fields are written and read back in the order type, channel, detail. The reading constructor
 * requires all three to be non-null, which holds for anything written from a ContactVO.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class ContactVO(
    val type: String = "",
    val channel: String = "",
    val detail: String = ""
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(channel)
        parcel.writeString(detail)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ContactVO> {
        override fun createFromParcel(parcel: Parcel): ContactVO {
            return ContactVO(parcel)
        }

        override fun newArray(size: Int): Array<ContactVO?> {
            return arrayOfNulls(size)
        }
    }
}
