package at.billa.shopping.api.request

/** A postal code to look the delivery area up by. */
data class ZipVO(
    val zip: String
)
