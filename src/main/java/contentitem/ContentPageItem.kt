package contentitem

/**
 * One lane of a content page as the content API sends it (type POINTS_COLLECTOR_LOGGED_IN/_OUT, ...): its texts,
 * the customer's points where it shows them and the deep link it leads to.
 */
data class ContentPageItem(
    val type: String,
    val headline: String?,
    val description: String?,
    val pointsLabel: String? = null,
    val points: Int? = null,
    val link: String? = null,
)
