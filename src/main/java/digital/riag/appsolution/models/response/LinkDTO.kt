package digital.riag.appsolution.models.response

/**
 * The link of a content item; nothing reads its fields yet.
 */
class LinkDTO
