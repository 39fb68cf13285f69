/*
 * Lets the customer search articles and put a chosen amount of one into the cart, split between a
 * Compose screen and a dialog fragment. The screen sends the typed term to
 * ArticleSearchViewModel.search and draws the results and outcome that the view model exposes. A
 * tap on a result hands the article id to goToArticleAmount, and navigateToArticleAmountDialog
 * packs it under ARTICLE_ID. ArticleAmountDialogFragment reads that id back, offers amounts 1 to
 * MAX_AMOUNT, and calls addToCart. The screen only sees the new outcome if it holds the same view
 * model instance the dialog gets from its activity.
 */
package digital.riag.appsolution.articlesearch.presentation

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import articlesearchdi.ArticleSearchComponent
import articlesearchdi.ArticleSearchEntryPoint
import articlesearchui.ArticleSearchViewModel
import articlesearchui.ArticleSearchViewModel.Outcome
import at.billa.service.R
import theme.AppTheme

/** The search field, the articles found (a tap asks for the amount to put into the cart) and what came of it. */
@Composable
fun ArticleSearchScreen(viewModel: ArticleSearchViewModel, goBack: () -> Unit, goToArticleAmount: (String) -> Unit) {
    // Collecting without an initial value means results and outcome are StateFlows, and the screen
    // recomposes whenever either emits.
    val results by viewModel.results.collectAsState()
    val outcome by viewModel.outcome.collectAsState()
    // The term lives in saved instance state, so what was typed survives rotation and process
    // recreation.
    var term by rememberSaveable { mutableStateOf("") }
    AppTheme {
        Column(Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
            Row {
                TextField(term, { term = it }, Modifier.weight(1f), placeholder = { Text(stringResource(R.string.find_search_hint)) })
                // A search runs only on this tap, not on each keystroke. The term is passed
                // exactly as typed, even when it is empty.
                Button({ viewModel.search(term) }, Modifier.padding(start = 8.dp)) { Text(stringResource(R.string.find_search_button)) }
            }
            // The delegated property is copied into o because a `by` property cannot be
            // smart-cast, and the Added branch needs o.amount and o.article.
            when (val o = outcome) {
                is Outcome.Added -> Text(stringResource(R.string.find_added_to_cart, o.amount, o.article.name), Modifier.padding(vertical = 8.dp))
                Outcome.NothingFound -> Text(stringResource(R.string.find_nothing_found), Modifier.padding(vertical = 8.dp))
                Outcome.Failed -> Text(stringResource(R.string.find_load_error), Modifier.padding(vertical = 8.dp))
                // Before the first search or add there is no outcome, so no line is drawn.
                null -> Unit
            }
            // Only the id goes to the dialog; it looks the article up again through
            // viewModel.article(id).
            results.forEach { article ->
                Text(stringResource(R.string.find_article_price, article.name, article.price),
                    Modifier.fillMaxWidth().clickable { goToArticleAmount(article.id) }.padding(vertical = 12.dp))
            }
            // Cancel only calls goBack; the search state is left untouched.
            TextButton(goBack) { Text(stringResource(R.string.cancel)) }
        }
    }
}

/** Opens the amount dialog of the article found. */
fun NavController.navigateToArticleAmountDialog(articleId: String) =
    navigate(R.id.articleAmountDialog, bundleOf(ArticleAmountDialogFragment.ARTICLE_ID to articleId))

/** Asks how many of the article (argument ARTICLE_ID) go into the cart, then puts them there. */
class ArticleAmountDialogFragment : DialogFragment() {
    // The view model is scoped to the activity, so the dialog reaches the instance other
    // activity-scoped users of ArticleSearchViewModel hold. The factory from the entry point is
    // used only when that instance is first created.
    private val viewModel by activityViewModels<ArticleSearchViewModel> {
        (ArticleSearchComponent.holder.get(requireContext()) as ArticleSearchEntryPoint).viewModelFactoryProvider.get()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The !! throws if the dialog is opened without ARTICLE_ID; navigateToArticleAmountDialog
        // always puts it in.
        val id = requireArguments().getString(ARTICLE_ID)!!
        // With MAX_AMOUNT 10 the list is "1" to "10"; position which maps to amount which + 1, so
        // the third row adds 3.
        val amounts = (1..MAX_AMOUNT).map { it.toString() }.toTypedArray()
        // If the view model does not know the id, article(id) is null and the dialog has no title,
        // but adding still works by id.
        return AlertDialog.Builder(requireContext())
            .setTitle(viewModel.article(id)?.name)
            .setItems(amounts) { _, which -> viewModel.addToCart(id, which + 1) }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    // ARTICLE_ID is the bundle key shared by navigateToArticleAmountDialog and onCreateDialog, so
    // both must use this constant.
    companion object {
        const val ARTICLE_ID = "articleId"
        const val MAX_AMOUNT = 10
    }
}
