/*
 * Holds one newsletter topic's name and id, plus whether it is subscribed.
 */
package at.billa.shopping.api.response

data class NewsletterTopicsVO(
    val newsletterTopicName: String,
    val newsletterTopicId: Int,
    val subscribed: Boolean
)
