package pt

import bn.ContentApi

/** The content pages, read through the content API. */
class PageRepository(private val contentApi: ContentApi)
