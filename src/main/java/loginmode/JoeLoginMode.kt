package loginmode

/** Why the jö login is opened: to log in with the jö account, or to link the app's account with jö. */
enum class JoeLoginMode {
    LOGIN,
    LINKING,
}
