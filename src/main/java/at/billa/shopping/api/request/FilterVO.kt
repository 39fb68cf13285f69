package at.billa.shopping.api.request

import at.billa.shopping.api.response.ArticleFacetVO

/**
 * The secondary constructor takes includeTypes last but passes it third to SearchFilterVO; mind
 * the order.
 */
data class FilterVO(
    val searchFilter: SearchFilterVO
) {
    // builds the wrapped search filter from its single parts
    constructor(searchValue: String?, excludeTypes: String?, sortField: String, sortDirection: String,
                facets: List<ArticleFacetVO>, includeTypes: String?):
            this(SearchFilterVO(searchValue, excludeTypes, includeTypes, facets, sortDirection, sortField))
}
