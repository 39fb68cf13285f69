/*
 * Parcelable measurement; value has no default and must always be passed.
 */
package at.billa.shopping.api.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MeasurementVO(
        val type: String = "",
        val value: Float,
        val unit: String = ""
) : Parcelable
