/*
 * Holds an academic title as a code plus display name and makes it Parcelable, writing titleCode
 * before titleName so that createFromParcel can read them back in that order.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class AcademicTitleVO constructor(val titleCode: String, val titleName: String) :
    Parcelable {

    companion object CREATOR : Parcelable.Creator<AcademicTitleVO> {
        override fun createFromParcel(parcel: Parcel): AcademicTitleVO {
            // Throws if either string comes back from the parcel as null.
            return AcademicTitleVO(
                parcel.readString()!!, parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<AcademicTitleVO?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.titleCode)
        parcel.writeString(this.titleName)
    }

    override fun describeContents(): Int {
        return 0
    }
}
