/*
 * Names overlay content by ID, with showTo and showWhen defaulting to empty.
 */
package at.billa.shopping.api.response

data class ContentOverlay(
    val contentID: String,
    val showTo: String = "",
    val showWhen: String = "",
)
