/*
 * Pairs one newsletter topic id with a subscribe flag for it.
 */
package at.billa.shopping.api.request

data class NewsletterTopicsRequestVO(
    val newsletterTopicId: Int,
    val subscribe: Boolean
)
