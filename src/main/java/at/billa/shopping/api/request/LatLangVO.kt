/*
 * Holds latitude and longitude as mutable, nullable values, so either can be unset.
 */
package at.billa.shopping.api.request

data class LatLangVO (
    var latitude: Double?,
    var longitude: Double?
)
