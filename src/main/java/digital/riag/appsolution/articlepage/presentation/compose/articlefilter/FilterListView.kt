/*
 * Hosts the filter list composable inside a classic Android View so view-based layouts can show
 * it. Callers assign the state and both callbacks as plain properties. Each property is backed by
 * Compose snapshot state, so assigning a new value recomposes Content with it. The collapse
 * default comes from a boolean resource read once, when the view is constructed.
 */
package digital.riag.appsolution.articlepage.presentation.compose.articlefilter

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import at.billa.service.R
import designsystem.FilterListSurface
import filterlist.FilterListState

class FilterListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbstractComposeView(context, attrs) {

    /**
     * Stays null until a caller assigns a state, and FilterListContent receives that null as it
     * is.
     */
    private val filterListStateHolder = mutableStateOf<FilterListState?>(null)
    var filterListState: FilterListState?
        get() = filterListStateHolder.value
        set(value) {
            filterListStateHolder.value = value
        }

    /**
     * Defaults to a no-op, so term clicks before a handler is assigned are dropped.
     */
    private val onTermClickHolder = mutableStateOf<(Pair<String, String>) -> Unit>({})
    var onTermClick: (Pair<String, String>) -> Unit
        get() = onTermClickHolder.value
        set(value) {
            onTermClickHolder.value = value
        }

    private val trackShowMoreLessEventHolder = mutableStateOf<(Boolean, String) -> Unit>({ _, _ -> })
    var trackShowMoreLessEvent: (Boolean, String) -> Unit
        get() = trackShowMoreLessEventHolder.value
        set(value) {
            trackShowMoreLessEventHolder.value = value
        }

    /**
     * Read once from resources at construction, so it can differ per resource qualifier but not
     * while the view lives.
     */
    val collapseFilters: Boolean = resources.getBoolean(R.bool.collapse_filters)

    init {
        // The composition is kept until the view tree's lifecycle owner is destroyed, rather than
        // ending when the view detaches.
        setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
    }

    @Composable
    override fun Content() {
        FilterListSurface {
            FilterListContent(
                filterListState = filterListState,
                onTermClick = onTermClick,
                collapseByDefault = collapseFilters,
                trackShowMoreLessEvent = trackShowMoreLessEvent
            )
        }
    }
}
