package fm

/**
 * An image from content data: its url, and whether it is shown cropped to a circle.
 */
data class ContentImage(val url: String, val circular: Boolean)
