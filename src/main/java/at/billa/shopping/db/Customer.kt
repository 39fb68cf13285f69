package at.billa.shopping.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The logged-in customer as CustomerVO carries it. The nested parts (addresses, newsletter topics,
 * loyalty information, loyalty-club state, delivery pass) are kept as text.
 */
@Entity
data class Customer(
    @PrimaryKey
    val customerId: Int,
    val internalCustomerId: Int,
    val email: String,
    val firstname: String,
    val surname: String,
    val birthdate: String,
    val gender: String,
    val billingAddresses: String?,
    val deliveryAddresses: String?,
    val newsletterTopics: String?,
    val loyalityMemberInformation: String?,
    val emailVerified: Boolean,
    val ageChecked: Boolean,
    val passwordPolicyOk: Boolean,
    val academicTitle: String?,
    val phoneNumber: String?,
    val alternativePhoneNumber: String?,
    val employeeCardStatus: String?,
    val milesAndMoreCardNumber: String?,
    val joeUserState: String?,
    val deliveryPass: String?
)
