/*
 * Shows the article search screen in Compose, using a view model shared with the hosting activity.
 * onAttach pulls the view model factory from the article search component. The factory has to be
 * set before viewModel is first read during composition in onCreateView. The screen's back and
 * article callbacks are turned into navigation calls.
 */
package digital.riag.appsolution.articlesearch.presentation

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import articlesearchdi.ArticleSearchComponent
import articlesearchdi.ArticleSearchEntryPoint
import articlesearchui.ArticleSearchViewModel

class ArticleSearchFragment : Fragment() {

    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Scoped to the activity, so other fragments of the same activity get the same instance. The
     * factory lambda is only evaluated on first access.
     */
    private val viewModel by activityViewModels<ArticleSearchViewModel> { viewModelFactory }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The component is cast to the entry point. The cast throws ClassCastException if
        // holder.get returns another type.
        ArticleSearchComponent.holder.get(requireContext()).run {
            (this as ArticleSearchEntryPoint).let {
                // Throws IllegalStateException when the app component yields no dependency, before
                // the factory is taken.
                checkNotNull(it.appComponent.dependency())
                viewModelFactory = it.viewModelFactoryProvider.get()
            }
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ) = ComposeView(requireContext()).apply {
        setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        setContent {
            ArticleSearchScreen(
                viewModel,
                goBack = {
                    findNavController().popBackStack()
                },
                goToArticleAmount = { articleId ->
                    findNavController().navigateToArticleAmountDialog(articleId.toString())
                }
            )
        }
    }

}
