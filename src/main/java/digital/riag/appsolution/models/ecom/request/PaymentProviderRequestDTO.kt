package digital.riag.appsolution.models.ecom.request

/**
 * The optional provider part of AddPaymentMethodRequestDTO; nothing reads its fields yet.
 */
class PaymentProviderRequestDTO
