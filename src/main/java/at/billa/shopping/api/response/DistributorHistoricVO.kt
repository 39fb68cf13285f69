/*
 * Holds a previously used distributor's ID, type and address so it can be passed between Android
 * components as a Parcel. writeToParcel and CREATOR must handle the fields in the same order and
 * with the same types.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class DistributorHistoricVO(
    val distributorId: Int,
    val distributorType: String,
    val zip: String,
    val city: String,
    val countryCode: String,
    val street: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DistributorHistoricVO> {
            // Reads the fields in the order writeToParcel wrote them: the int first, then the five
            // strings; a null string fails its cast.
            override fun createFromParcel(parcel: Parcel) =
                DistributorHistoricVO(
                    parcel.readInt(),
                    parcel.readString() as String,
                    parcel.readString() as String,
                    parcel.readString() as String,
                    parcel.readString() as String,
                    parcel.readString() as String,
                )

            override fun newArray(size: Int): Array<DistributorHistoricVO?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Changing this write order, or adding a field, requires the same change in createFromParcel,
     * or the values will be read into the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(distributorId)
        parcel.writeString(distributorType)
        parcel.writeString(zip)
        parcel.writeString(city)
        parcel.writeString(countryCode)
        parcel.writeString(street)
    }
}
