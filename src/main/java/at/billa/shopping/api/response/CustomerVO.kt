/*
 * Holds a customer's profile and copies it through an Android Parcel with hand-written
 * serialization. writeToParcel emits the fields in a fixed order, and the companion CREATOR reads
 * them back in exactly that order, so the two must change together. Nested addresses, newsletter
 * topics, loyalty information and the delivery pass write themselves and are rebuilt by their own
 * creators. joeUserState drives the membership helpers and the derived loyaltyMembership property.
 */
package at.billa.shopping.api.response

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class CustomerVO(
    val customerId: Int,
    val internalCustomerId: Int,
    val email: String,
    val firstname: String,
    val surname: String,
    val birthdate: String?,
    val gender: String,
    val billingAddresses: List<AddressVO>?,
    val deliveryAddresses: List<AddressVO>?,
    val newsletterTopics: List<NewsletterVO>?,
    val loyalityMemberInformation: LoyaltyMemberInformationVO?,
    val emailVerified: Boolean,
    val ageChecked : Boolean,
    val passwordPolicyOk: Boolean,
    val academicTitle: String?,
    val phoneNumber: String?,
    val alternativePhoneNumber: String?,
    val employeeCardStatus: String?,
    val milesAndMoreCardNumber: String?,
    val joeUserState: JoeUserState?,
    val deliveryPass: DeliveryPassVO?
) : Parcelable {
    /**
     * Both null and an empty string count as absent, so only a non-empty status returns true.
     */
    fun hasEmployeeCardStatus(): Boolean = !employeeCardStatus.isNullOrEmpty()

    // Nullable values are preceded by a marker: 1 when present, 0 when null
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The parcel carries no field names and is read purely by position, so adding, removing or
        // reordering a write here without the matching read in createFromParcel shifts every later
        // value.
        parcel.writeInt(customerId)
        parcel.writeInt(internalCustomerId)
        parcel.writeString(email)
        parcel.writeString(firstname)
        parcel.writeString(surname)
        parcel.writeString(birthdate)
        parcel.writeString(gender)
        if (billingAddresses != null) {
            parcel.writeInt(1)
            // The element count follows the marker so the reader knows how many records to
            // consume; each element then writes itself inline.
            parcel.writeInt(billingAddresses.size)
            billingAddresses.forEach { address -> address.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }
        if (deliveryAddresses != null) {
            parcel.writeInt(1)
            parcel.writeInt(deliveryAddresses.size)
            deliveryAddresses.forEach { address -> address.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }
        if (newsletterTopics != null) {
            parcel.writeInt(1)
            parcel.writeInt(newsletterTopics.size)
            newsletterTopics.forEach { address -> address.writeToParcel(parcel, 0) }
        } else {
            parcel.writeInt(0)
        }
        if (loyalityMemberInformation != null) {
            parcel.writeInt(1)
            loyalityMemberInformation.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        // Booleans travel as ints, 1 for true and 0 for false.
        parcel.writeInt(if (emailVerified) 1 else 0)
        parcel.writeInt(if (ageChecked) 1 else 0)
        parcel.writeInt(if (passwordPolicyOk) 1 else 0)
        // Nullable strings go out without a separate marker; writeString and readString carry null
        // themselves.
        parcel.writeString(academicTitle)
        parcel.writeString(phoneNumber)
        parcel.writeString(alternativePhoneNumber)
        parcel.writeString(employeeCardStatus)
        parcel.writeString(milesAndMoreCardNumber)
        if (joeUserState != null) {
            parcel.writeInt(1)
            // The enum is stored by constant name, so reading depends on that name still existing
            // in JoeUserState.
            parcel.writeString(joeUserState.name)
        } else {
            parcel.writeInt(0)
        }
        if (deliveryPass != null) {
            parcel.writeInt(1)
            deliveryPass.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }

    }

    override fun describeContents(): Int = 0

    /**
     * True only for the two authenticated states; a null state gives false.
     */
    fun isLoyaltyMember(): Boolean {
        return joeUserState == JoeUserState.AUTHENTICATED_WEB_MIGRATION_POSSIBLE
                || joeUserState == JoeUserState.AUTHENTICATED
    }

    /**
     * A customer in one of these states is still NOT_LOYALTY_MEMBER in loyaltyMembership, because
     * that property only checks isLoyaltyMember.
     */
    fun isUnauthenticatedLoyaltyMember(): Boolean {
        return joeUserState == JoeUserState.MIGRATED_AT_POS ||
                joeUserState == JoeUserState.NOT_AUTHENTICATED
    }

    /**
     * Recomputed on every read, e.g. AUTHENTICATED gives JOE_MEMBER, while MIGRATED_AT_POS or null
     * gives NOT_LOYALTY_MEMBER.
     */
    val loyaltyMembership: LoyaltyMembership
        get() = if (isLoyaltyMember()) {
            LoyaltyMembership.JOE_MEMBER
        } else {
            LoyaltyMembership.NOT_LOYALTY_MEMBER
        }

    /**
     * Naming the companion CREATOR exposes it as the static creator field Android looks up for
     * Parcelable types.
     */
    companion object CREATOR : Parcelable.Creator<CustomerVO> {
        override fun createFromParcel(parcel: Parcel): CustomerVO {
            val customerId = parcel.readInt()
            val internalCustomerId = parcel.readInt()
            // The !! throws NullPointerException if null was stored, since these constructor
            // parameters are non-null.
            val email = parcel.readString()!!
            val firstname = parcel.readString()!!
            val surname = parcel.readString()!!
            val birthdate = parcel.readString()
            val gender = parcel.readString()!!
            var billingAddressList: ArrayList<AddressVO>? = null
            // A zero marker leaves the list null rather than empty, keeping the distinction the
            // writer recorded.
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                billingAddressList = ArrayList(size)
                // Counting down from size to 1 runs exactly size times, e.g. size 3 reads three
                // addresses in written order; size 0 reads none and gives an empty list.
                for (i in size downTo 1) {
                    billingAddressList.add(AddressVO.createFromParcel(parcel))
                }
            }
            var deliveryAddressList: ArrayList<AddressVO>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                deliveryAddressList = ArrayList(size)
                for (i in size downTo 1) {
                    deliveryAddressList.add(AddressVO.createFromParcel(parcel))
                }
            }
            var newsletterList: ArrayList<NewsletterVO>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                newsletterList = ArrayList(size)
                for (i in size downTo 1) {
                    newsletterList.add(NewsletterVO.CREATOR.createFromParcel(parcel))
                }
            }
            var loyalityMemberInformation: LoyaltyMemberInformationVO? = null
            if (parcel.readInt() != 0) {
                // Gets the LoyaltyMemberInformationVO creator through kotlinx.parcelize rather
                // than a companion reference.
                loyalityMemberInformation = parcelableCreator<LoyaltyMemberInformationVO>().createFromParcel(parcel)
            }
            // Any nonzero int reads back as true.
            val emailVerified = parcel.readInt() != 0
            val ageChecked = parcel.readInt() != 0
            val passwordPolicyOk = parcel.readInt() != 0

            val academicTitle = parcel.readString()
            val phoneNumber = parcel.readString()
            val alternativePhoneNumber = parcel.readString()
            val employeeCardStatus = parcel.readString()
            val milesAndMoreCardNumber = parcel.readString()
            var joeUserState: JoeUserState? = null
            if (parcel.readInt() != 0) {
                // valueOf throws IllegalArgumentException if the stored name matches no constant.
                joeUserState = JoeUserState.valueOf(parcel.readString()!!)
            }
            var deliveryPass: DeliveryPassVO? = null
            if (parcel.readInt() != 0) {
                deliveryPass = DeliveryPassVO.CREATOR.createFromParcel(parcel)
            }

            return CustomerVO(
                customerId,
                internalCustomerId,
                email,
                firstname,
                surname,
                birthdate,
                gender,
                billingAddressList,
                deliveryAddressList,
                newsletterList,
                loyalityMemberInformation,
                emailVerified,
                ageChecked,
                passwordPolicyOk,
                academicTitle,
                phoneNumber,
                alternativePhoneNumber,
                employeeCardStatus,
                milesAndMoreCardNumber,
                joeUserState,
                deliveryPass
            )

        }

        /**
         * Returns an all-null array of the requested length.
         */
        override fun newArray(size: Int): Array<CustomerVO?> = arrayOfNulls(size)

    }

}
