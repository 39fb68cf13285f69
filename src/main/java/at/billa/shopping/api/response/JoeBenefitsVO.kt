/*
 * Holds the benefits payload; the collector list may be null, and both teaser lists default to
 * empty in the constructor.
 */
package at.billa.shopping.api.response

data class JoeBenefitsVO(
    val joeCoins: JoeCoinsVO,
    val joeRabattsammlerAvailable: List<JoeDiscountCollectorVO>?,
    val joeRabattsammlerUsed: Boolean,
    val topTeaser: List<TeaserImageVO> = listOf(),
    val teasersWithTitle: List<ImageCellVO> = listOf(),
    val infoImages: List<ImageVO>
)
