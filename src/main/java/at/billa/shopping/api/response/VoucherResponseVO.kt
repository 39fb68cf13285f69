/*
 * Groups voucher sections with optional coin, discount collector and image data.
 */
package at.billa.shopping.api.response

data class VoucherResponseVO(
    val bonSections: List<VoucherSectionVO>,
    val joeCoins: JoeCoinsVO? = null,
    val joeRabattsammlerAvailable: List<JoeDiscountCollectorVO>? = null,
    val joeRabattsammlerUsed: Boolean = false,
    val infoImages: List<ImageVO>? = null) {

    /**
     * Flattens every section's bons into one list of image URLs, kept in section order.
     */
    fun getBonBarcodeUrls() = bonSections.flatMap { it.bons }.map { it.imageUrl }

    /**
     * Gives an empty list, not null, when there are no collectors.
     */
    fun getDiscountCollectorBarcodeUrls() = joeRabattsammlerAvailable?.map { it.barcodeUrl } ?: listOf()
}
