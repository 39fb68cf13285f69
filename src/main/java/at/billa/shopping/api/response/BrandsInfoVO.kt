/*
 * Top-level brands data: a title, a description and the nested brand categories.
 */
package at.billa.shopping.api.response

data class BrandsInfoVO(
    val title: String,
    val description: String,
    val categories: List<BrandCategoryVO>
)
