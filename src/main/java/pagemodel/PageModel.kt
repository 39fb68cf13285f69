package pagemodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

/** A web page's state: loading until the page has finished. */
class PageModel : ViewModel() {
    val loading = MutableStateFlow(true)
}
