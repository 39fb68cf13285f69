/*
 * The top-level flyer response, which holds the tabs, each with its own flyers.
 */
package at.billa.shopping.api.response

data class FlyersVO(val flyertabs: List<FlyerTabVO>)
