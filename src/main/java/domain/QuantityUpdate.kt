package domain

/** A change of an article's quantity in the cart or on the shopping list. */
enum class QuantityUpdate { INCREASE, DECREASE }
