/*
 * Day, opening and closing times are all nullable strings, so any of them may be absent.
 */
package at.billa.shopping.api.response

data class StoreOpeningTimeVO(
    val dayOfWeek: String?,
    val opens: String?,
    val closes: String?
)
