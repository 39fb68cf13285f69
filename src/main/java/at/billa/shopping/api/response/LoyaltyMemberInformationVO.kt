/*
 * Parcelable loyalty member record; every parameter has a default, so a no-argument instance is
 * possible.
 */
package at.billa.shopping.api.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LoyaltyMemberInformationVO(
        val loyalityMemberId: String = "",
        val mpCardId: Long = 0L,
        val pools: List<LoyaltyPoolVO> = ArrayList()
) : Parcelable
