/*
 * Holds one shopping list entry. The one-argument constructor builds a local entry from a title
 * alone.
 */
package at.billa.shopping.components.shoppinglist.data

import java.util.UUID

import org.threeten.bp.Instant

data class ShoppingListItem(
    val id: String,
    val articleId: String?,
    val title: String,
    val description: String?,
    val time: Long = 0L,
    val completed: Boolean = false,
    val hidden: Boolean = false
) {
    /**
     * The id gets a TEMP prefix plus a random UUID, and time is the current epoch milliseconds.
     */
    constructor(someTitle: String) : this(
        "TEMP${UUID.randomUUID()}",
        "",
        someTitle,
        "",
        Instant.now().toEpochMilli(),
        false,
        false
    )
}
