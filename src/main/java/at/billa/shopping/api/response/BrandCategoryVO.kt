/*
 * Pairs a category title with its brands; BrandsInfoVO holds a list of these.
 */
package at.billa.shopping.api.response

data class BrandCategoryVO(
    val title: String,
    val brands: List<BrandVO>
)
