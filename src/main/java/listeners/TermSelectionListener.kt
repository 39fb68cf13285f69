package listeners

/** Told when a filter term (its type and name) is chosen on a product list. */
interface TermSelectionListener {
    fun onTermSelected(termType: String?, term: String?)
}
