package product

/** An article as a content lane shows it. */
data class Product(val id: String, val name: String)
