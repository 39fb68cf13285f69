package digital.riag.appsolution.articlepage.presentation.compose.articlefilter

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import at.billa.service.R
import filterlist.FilterListState

/** Terms a collapsed group shows. */
private const val COLLAPSED_TERMS = 3

/**
 * Each filter group with its terms ("name (count)", the chosen one bold); a tap on a term gives (type, term). A
 * collapsed group shows its first terms and "show more"; expanding or collapsing reports (expanded, type).
 */
@Composable
fun FilterListContent(
    filterListState: FilterListState?,
    onTermClick: (Pair<String, String>) -> Unit,
    collapseByDefault: Boolean,
    trackShowMoreLessEvent: (Boolean, String) -> Unit,
) {
    Column(Modifier.padding(8.dp)) {
        filterListState?.groups.orEmpty().forEach { group ->
            var expanded by remember(group.type) { mutableStateOf(!collapseByDefault) }
            Text(group.title, fontWeight = FontWeight.Bold)
            val terms = if (expanded) group.terms else group.terms.take(COLLAPSED_TERMS)
            terms.forEach { term ->
                Text("${term.name} (${term.count})",
                    Modifier.clickable { onTermClick(group.type to term.name) }.padding(4.dp),
                    fontWeight = if (term.selected) FontWeight.Bold else FontWeight.Normal)
            }
            if (group.terms.size > COLLAPSED_TERMS) {
                Text(stringResource(if (expanded) R.string.find_filter_show_less else R.string.find_filter_show_more),
                    Modifier.clickable {
                        expanded = !expanded
                        trackShowMoreLessEvent(expanded, group.type)
                    }.padding(4.dp))
            }
        }
    }
}
