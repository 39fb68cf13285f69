/*
 * Carries a loyalty offer as a Parcelable basket item, with four description texts held outside
 * the constructor.
 */
package at.billa.shopping.api.response

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class LoyaltyDataVO(
        override val itemType: String,
        val unitLong: String,
        val unitShort: String,
        val validFrom: String,
        val validTo: String,
        val headerImages: List<ImageVO>,
        val headline: String,
        val articleIds: List<String>,
        val teaserHeadline: String,
        val teaserLinkHeadline: String,
        val teaserImages: List<ImageVO>,
        val points: Int
) : BasketItem {

    @IgnoredOnParcel
    var firstDescriptionHeadline = ""

    @IgnoredOnParcel
    var firstDescriptionBody = ""

    @IgnoredOnParcel
    var secondDescriptionHeadline = ""

    @IgnoredOnParcel
    var secondDescriptionBody = ""

}
