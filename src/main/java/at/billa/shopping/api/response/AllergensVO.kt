/*
 * Wraps one allergen name in a Parcelable so it can pass between Android components; the single
 * string is written and read back in the same slot, and reading throws if that string is null.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class AllergensVO constructor(val allergenName: String = ""): Parcelable {

    companion object CREATOR : Parcelable.Creator<AllergensVO> {
        override fun createFromParcel(parcel: Parcel): AllergensVO {
            return AllergensVO(
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<AllergensVO?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.allergenName)
    }

    override fun describeContents(): Int {
        return 0
    }
}
