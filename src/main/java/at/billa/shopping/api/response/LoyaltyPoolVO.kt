/*
 * Parcelable point pool whose id, value and tags default to zero or empty.
 */
package at.billa.shopping.api.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LoyaltyPoolVO(
        val poolId: Int = 0,
        val value: Int = 0,
        val tags: List<String> = ArrayList()
) : Parcelable
