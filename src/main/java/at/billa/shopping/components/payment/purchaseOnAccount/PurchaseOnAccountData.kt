package at.billa.shopping.components.payment.purchaseOnAccount

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What paying on account needs: the customer's birthdate, and for a business the company's name and UID. */
@Parcelize
data class PurchaseOnAccountData(val birthdate: String, val companyName: String?, val companyUID: String?) : Parcelable
