package digital.riag.appsolution.models.ecom.request

/**
 * The optional provider part of AddPaymentMethodRequestDTO: the provider's name for the method (CREDIT_CARD, or the
 * Payolution type chosen).
 */
data class PaymentProviderRequestDTO(val name: String)
