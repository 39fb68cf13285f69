package at.billa.shopping.common

/** No delivery area (distributor) is chosen yet, so there is nothing to load for it. */
class NoDeliveryAreaException : Exception("no delivery area selected")
