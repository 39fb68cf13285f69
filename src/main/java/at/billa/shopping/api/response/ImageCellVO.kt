/*
 * Groups a titled set of images with a target string.
 */
package at.billa.shopping.api.response

data class ImageCellVO(
        val title: String,
        val images: List<ImageVO>,
        val target: String
)
