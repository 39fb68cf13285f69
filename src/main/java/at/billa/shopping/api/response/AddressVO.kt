/*
 * Models an address with optional contact details and an AttentionalInfoVO holding elevator and
 * floor data, and makes it Parcelable. writeToParcel emits the fields in constructor order, and
 * createFromParcel must read them back in exactly that sequence, so adding or reordering a field
 * needs the same change in both.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable

data class AddressVO(
    val addressId: Int,
    val alias: String? = "",
    val academicTitle: String? = "",
    val firstname: String = "",
    val surname: String = "",
    val gender: String? = "",
    val country: String = "",
    val city: String = "",
    val zip: String = "",
    val street: String = "",
    val telephoneNumber: String? = "",
    val addressType: String = "",
    val primary: Boolean,
    val note: String? = "",
    val mobileNumber: String? = "",
    val mobileCountryCode: String? = "",
    val company: String? = "",
    val info: AttentionalInfoVO? = AttentionalInfoVO(ElevatorValueVO(false), FloorValueVO(""))
) : Parcelable {
    /**
     * Passes through to the floor held in info, so it is not part of equals, hashCode or copy;
     * reads give null and writes do nothing when info is null.
     */
    var floor: String?
        get() {
            return info?.floor?.value
        }
        set(value) {
            info?.floor?.value = value
        }

    /**
     * Gives false when info or its elevator value is missing.
     */
    fun hasElevator(): Boolean {
        return info?.hasElevator?.value ?: false
    }

    companion object CREATOR : Parcelable.Creator<AddressVO> {
        override fun createFromParcel(parcel: Parcel): AddressVO {
            // Each !! throws if a non-null String field comes back as null; primary is rebuilt
            // from the 1 or 0 int written for it.
            return AddressVO(
                parcel.readInt(), parcel.readString(),
                parcel.readString(), parcel.readString()!!,
                parcel.readString()!!, parcel.readString(),
                parcel.readString()!!, parcel.readString()!!,
                parcel.readString()!!, parcel.readString()!!,
                parcel.readString(), parcel.readString()!!,
                parcel.readInt() != 0, parcel.readString(),
                parcel.readString(), parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) AttentionalInfoVO.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<AddressVO?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(addressId)
        parcel.writeString(alias)
        parcel.writeString(academicTitle)
        parcel.writeString(firstname)
        parcel.writeString(surname)
        parcel.writeString(gender)
        parcel.writeString(country)
        parcel.writeString(city)
        parcel.writeString(zip)
        parcel.writeString(street)
        parcel.writeString(telephoneNumber)
        parcel.writeString(addressType)
        parcel.writeInt(if (primary) 1 else 0)
        parcel.writeString(note)
        parcel.writeString(mobileNumber)
        parcel.writeString(mobileCountryCode)
        parcel.writeString(company)

        // A 1 or 0 marker comes before info so the reader knows whether to parse it; a missing
        // info comes back as null, not as the constructor default.
        if (info != null) {
            parcel.writeInt(1)
            info.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

    }

    override fun describeContents(): Int {
        return 0
    }
}
