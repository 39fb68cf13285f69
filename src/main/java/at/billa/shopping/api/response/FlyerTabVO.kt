/*
 * A named tab that groups a list of flyers; unlike the Parcelable types, it is a plain data class.
 */
package at.billa.shopping.api.response

data class FlyerTabVO(
    val name: String,
    val flyers: List<FlyerVO>
)
