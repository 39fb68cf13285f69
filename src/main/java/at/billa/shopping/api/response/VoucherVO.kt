/*
 * Holds the data of a single voucher as an immutable value with structural equality.
 */
package at.billa.shopping.api.response

/**
 * Every property has a default, so an instance can be built with no arguments; only coins is
 * nullable, and its null default differs from zero.
 */
data class VoucherVO (val id: Int = 0,
                      val name: String = "",
                      val imageUrl: String = "",
                      val titleImageUrl: String = "",
                      val remainingValidityInDays: Int = 0,
                      val triggerArticleId: String = "",
                      val coins: Int? = null,
                      val text: String = "",
                      val validTo: String = "",
                      val activatedInBasket: Boolean = false,
                      val sectionTitle: String = "")
