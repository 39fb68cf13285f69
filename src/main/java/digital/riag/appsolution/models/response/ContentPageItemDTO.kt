package digital.riag.appsolution.models.response

/**
 * An item of a content page, told apart by its type.
 */
abstract class ContentPageItemDTO(val type: ContentItemTypes)
