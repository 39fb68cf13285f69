/*
 * Holds a country code and name and parcels them as two strings, code first.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class CountryVO(
    val countryCode: String = "",
    val countryName: String = ""
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(countryCode)
        out.writeString(countryName)
    }

    companion object CREATOR : Parcelable.Creator<CountryVO> {
        override fun createFromParcel(parcel: Parcel): CountryVO {
            // Reads code then name, matching the write order; the !! assertions throw if either
            // string was written as null.
            return CountryVO(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<CountryVO?> = arrayOfNulls(size)

    }
}
