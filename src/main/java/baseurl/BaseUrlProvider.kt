package baseurl

/** The API base URL's provider under its other package name. */
typealias BaseUrlProvider = common.BaseUrlProvider
