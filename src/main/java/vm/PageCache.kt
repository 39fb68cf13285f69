package vm

import okhttp3.Cache

/** The content pages kept in the content client's HTTP cache (cacheStore). */
class PageCache(private val cacheStore: Cache)
