/*
 * Holds nullable term, group and store ids plus facets and required sort field and direction.
 */
package at.billa.shopping.api.request

import at.billa.shopping.api.response.ArticleFacetVO

data class SearchFilterVO(val searchTerm: String?, val articleGroupId: String?, val storeId: String?, val facets: List<ArticleFacetVO>, val sortDirection: String, val sortField: String)
