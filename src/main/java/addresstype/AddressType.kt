package addresstype

/** The address type under its other package name. */
typealias AddressType = address.AddressType
