package filterlist

/** The filters of a product list: groups (category, brand, ...) of terms with their product counts. */
data class FilterListState(val groups: List<FilterGroup>)

/** type: the query parameter the group's terms filter by. */
data class FilterGroup(val type: String, val title: String, val terms: List<FilterTerm>)

data class FilterTerm(val name: String, val count: Int, val selected: Boolean)
