/*
 * Wraps a search filter with a customer flag and a page number, which defaults to zero.
 */
package at.billa.shopping.api.request

import at.billa.shopping.api.response.ArticleFacetVO

data class SearchVO(val searchFilter: SearchFilterVO, val isVtcCustomer: Boolean, val page: Int = 0) {
    /**
     * Builds the filter from flat arguments, passing sort direction before sort field as the
     * filter expects; page stays 0.
     */
    constructor(
        searchTerm: String?,
        articleGroupId: String?,
        sortField: String,
        sortDirection: String,
        facets: List<ArticleFacetVO>,
        storeId: String?,
        isVtcCustomer: Boolean
    ) : this(SearchFilterVO(searchTerm, articleGroupId, storeId, facets, sortDirection, sortField), isVtcCustomer)
}
