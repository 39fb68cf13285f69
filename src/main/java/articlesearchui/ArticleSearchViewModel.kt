package articlesearchui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import mm.CartManager
import network.Article
import network.CartItemRequest
import network.FindApi

/** The article search: the articles found for a term, and putting an amount of one into the customer's cart. */
class ArticleSearchViewModel(private val api: FindApi, private val cartManager: CartManager) : ViewModel() {
    val results = MutableStateFlow<List<Article>>(emptyList())

    private var searchJob: Job? = null

    /** What the last search or cart addition ended in: null (fine), or an Outcome to tell the user. */
    val outcome = MutableStateFlow<Outcome?>(null)

    sealed class Outcome {
        object NothingFound : Outcome()
        object Failed : Outcome()
        data class Added(val article: Article, val amount: Int) : Outcome()
    }

    fun search(term: String) {
        if (term.isBlank()) return
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            val found = runCatching { api.search(term) }
            ensureActive()
            results.value = found.getOrDefault(emptyList())
            outcome.value = if (found.isFailure) Outcome.Failed else if (results.value.isEmpty()) Outcome.NothingFound else null
        }
    }

    fun article(id: String): Article? = results.value.firstOrNull { it.id == id }

    fun addToCart(id: String, amount: Int) {
        val article = article(id) ?: return
        viewModelScope.launch {
            val added = runCatching { api.addToCart(CartItemRequest(id, amount)).isSuccessful }.getOrDefault(false)
            outcome.value = if (added) Outcome.Added(article, amount) else Outcome.Failed
            if (added) cartManager.getCart()
        }
    }
}
