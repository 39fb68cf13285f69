/*
 * Lists the showTo audiences, each paired with its lowercase wire string.
 */
package at.billa.shopping.api.response

enum class ContentOverlayShowTo(val value: String) {
    ALL("all"),
    VTC("vtc"),
    LOGIN("login"),
}
