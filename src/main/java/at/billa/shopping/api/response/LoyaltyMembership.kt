/*
 * Gson maps the listed JSON strings to these constants; an unmatched string deserializes to null.
 */
package at.billa.shopping.api.response

import com.google.gson.annotations.SerializedName

enum class LoyaltyMembership {
    @SerializedName("no_loyalty_member") NOT_LOYALTY_MEMBER,
    @SerializedName("vtc_member") VTC_MEMBER,
    @SerializedName("joe_member") JOE_MEMBER
}
