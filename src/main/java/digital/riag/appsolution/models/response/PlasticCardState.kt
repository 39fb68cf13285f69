package digital.riag.appsolution.models.response

/** The state of the customer's plastic loyalty card: not for this customer, can be ordered, or already ordered. */
enum class PlasticCardState {
    NOT_AVAILABLE,
    ORDERABLE,
    ORDERED,
}
