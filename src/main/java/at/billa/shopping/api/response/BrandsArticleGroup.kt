/*
 * Named article group with a position and its list of images.
 */
package at.billa.shopping.api.response

data class BrandsArticleGroup (
    val position: String,
    val name: String,
    val imageUrls: List<ImageVO>
)
