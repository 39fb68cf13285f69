/*
 * Pairs each overlay display frequency with its lowercase string value.
 */
package at.billa.shopping.api.response

enum class ContentOverlayShowWhen(val value: String) {
    FIRST_OPEN("firstopen"),
    ONCE("once"),
    DAILY("daily"),
    WEEKLY("weekly"),
    MONTHLY("monthly")
}
