package network

/** The API's HTTP client (with the customer's token), for the calls outside the API interfaces. */
typealias NetworkClient = okhttp3.OkHttpClient
