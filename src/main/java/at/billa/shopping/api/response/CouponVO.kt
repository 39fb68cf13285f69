/*
 * Pairs a basket with a flag saying whether it has a promo article.
 */
package at.billa.shopping.api.response

data class CouponVO(
    val basket: BasketVO,
    val hasPromoArticle: Boolean
)
