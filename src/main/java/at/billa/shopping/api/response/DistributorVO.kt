/*
 * Holds a distributor's store record (address, store coordinates, distribution type, display name
 * and distance) and flattens it into an Android Parcel so it can be passed between components.
 * Every field has an empty or zero default, and @JvmOverloads lets Java callers pass only a
 * leading subset of the arguments. writeToParcel and CREATOR.createFromParcel must handle the
 * fields in exactly the same order.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class DistributorVO @JvmOverloads constructor(
    val zip: String = "",
    val countryCode: String = "",
    val distributorId: Int = 0,
    val city: String = "",
    val storeId: String = "",
    val distributionType: String = "",
    val distributorCountryCode: String = "",
    val distributorZIP: String = "",
    val distributorCity: String = "",
    val distributorStreet: String = "",
    val storeLatitude: Float = 0f,
    val storeLongitude: Float = 0f,
    val distributorDisplayName: String = "",
    val distributorDistance: String = ""
) : Parcelable {

    /**
     * This is an exact, case-sensitive comparison, so any other spelling or an empty
     * distributionType returns false.
     */
    fun isExternalPickup() = "ABHOLUNG_EXTERN" == distributionType

    /**
     * The order of writes here must match the order of reads in createFromParcel. Reordering or
     * inserting a field on only one side shifts every later value, so wrong data is read or the
     * read fails.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(zip)
        parcel.writeString(countryCode)
        parcel.writeInt(distributorId)
        parcel.writeString(city)
        parcel.writeString(storeId)
        parcel.writeString(distributionType)
        parcel.writeString(distributorCountryCode)
        parcel.writeString(distributorZIP)
        parcel.writeString(distributorCity)
        parcel.writeString(distributorStreet)
        parcel.writeFloat(storeLatitude)
        parcel.writeFloat(storeLongitude)
        parcel.writeString(distributorDisplayName)
        parcel.writeString(distributorDistance)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DistributorVO> {
        /**
         * The !! calls depend on writeToParcel having written only non-null strings, which holds
         * because every string property is non-null.
         */
        override fun createFromParcel(parcel: Parcel): DistributorVO = DistributorVO(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readFloat(),
            parcel.readFloat(),
            parcel.readString()!!,
            parcel.readString()!!
        )

        /**
         * Required by Parcelable.Creator; the slots start out null and the framework fills them.
         */
        override fun newArray(size: Int): Array<DistributorVO?> = arrayOfNulls(size)
    }
}
