/*
 * Groups a list of basket items under a title that may be null.
 */
package at.billa.shopping.api.response

data class BasketSectionVO(val title: String?,
                           val basketItems: List<BasketItem>)
