package common

/** Where the newest generation's API is (ends with "/"). */
interface BaseUrlProvider {
    fun getBaseUrl(): String
}
