/*
 * Bundles the start page's article groups, teaser images and an optional brands section.
 */
package at.billa.shopping.api.response

data class ShopStartPageVO(
    val articleGroups: List<ArticleGroupVO>,
    val teaserImages: List<TeaserImageVO>,
    val brands: BrandsArticleGroup?
)
