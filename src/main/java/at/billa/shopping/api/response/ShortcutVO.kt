/*
 * Holds a title, an icon URL and a target, none of them nullable.
 */
package at.billa.shopping.api.response

data class ShortcutVO(
    val title: String,
    val iconUrl: String,
    val target: String
)
