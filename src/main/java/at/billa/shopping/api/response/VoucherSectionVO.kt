/*
 * Bundles the vouchers in bons under a single section title.
 */
package at.billa.shopping.api.response

data class VoucherSectionVO(val sectionTitle: String, val bons : List<VoucherVO>)
