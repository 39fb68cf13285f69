package config

/** How the app must update, as the app configuration says (the names are the server's). */
@Suppress("EnumEntryName")
enum class UpdateMode { not_available, disabled, soft, hard }
