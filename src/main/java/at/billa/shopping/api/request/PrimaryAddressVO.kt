/*
 * Wraps a single integer address id as an immutable value.
 */
package at.billa.shopping.api.request

data class PrimaryAddressVO(val addressId: Int)
