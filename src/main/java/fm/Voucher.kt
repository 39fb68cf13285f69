package fm

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A voucher of the customer's (as content data gives it): its title, conditions, code and last day. */
@Parcelize
data class Voucher(val title: String, val description: String?, val code: String?, val validUntil: String?) : Parcelable
