package at.billa.shopping.common

/** A backend answer that was successful but carried no data. */
class EmptyResultException : Exception("empty result")
