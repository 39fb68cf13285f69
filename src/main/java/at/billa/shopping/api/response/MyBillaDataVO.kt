/*
 * Bundles three lists (teaser images, shortcuts and image cells) into one response value.
 */
package at.billa.shopping.api.response

data class MyBillaDataVO(
    val teaserImages: List<TeaserImageVO>,
    val shortcuts: List<ShortcutVO>,
    val cells: List<ImageCellVO>
)
