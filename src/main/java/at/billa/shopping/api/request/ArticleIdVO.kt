/*
 * Request body that wraps a single article identifier.
 */
package at.billa.shopping.api.request

data class ArticleIdVO(
    val articleId: String
)
