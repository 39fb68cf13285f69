/*
 * Wraps a single order, which is null when there is none.
 */
package at.billa.shopping.api.response

data class OrderHolderVO(val order: OrderVO?)
