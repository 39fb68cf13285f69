package push

/** Opens a deep link's destination (with its query) in place. */
interface DeepLinkHandler {
    fun openDeepLink(destination: String?, query: String?)
}
