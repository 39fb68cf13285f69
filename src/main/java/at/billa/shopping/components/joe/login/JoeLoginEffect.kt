package at.billa.shopping.components.joe.login

/** One-off outcomes of the loyalty-club linking. */
sealed class JoeLoginEffect {
    object LinkingSuccess : JoeLoginEffect()
    data class LinkingError(val title: String, val message: String) : JoeLoginEffect()
}
