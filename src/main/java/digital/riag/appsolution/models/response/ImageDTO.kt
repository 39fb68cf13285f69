package digital.riag.appsolution.models.response

/**
 * An image of a content item (pointIcon, limitReachedIcon); nothing reads its fields yet.
 */
class ImageDTO
