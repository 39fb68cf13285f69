package pt

/** The device class the content API tailors pages to. */
enum class ClientType { ANDROID }
