package at.billa.shopping.domain.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The customer's loyalty-club card: its number, the member number and the barcode's content. */
@Parcelize
data class LoyaltyCard(
    val cardNumber: String,
    val memberNumber: String,
    val barcode: String
) : Parcelable
