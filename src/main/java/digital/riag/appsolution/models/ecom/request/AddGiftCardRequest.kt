/*
 * Request holding a gift card code, which is never null.
 */
package digital.riag.appsolution.models.ecom.request

data class AddGiftCardRequest(val code: String)
