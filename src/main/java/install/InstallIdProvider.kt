package install

/** The installation id's provider under its other package name. */
typealias InstallIdProvider = installation.InstallIdProvider
