/*
 * One brand entry, made of its name, image and link strings.
 */
package at.billa.shopping.api.response

data class BrandVO(
    val name: String,
    val image: String,
    val link: String
)
