/*
 * Holder.get builds a new ArticleSearchEntryPoint on each call from the application's
 * AppComponent. ArticleSearchAppComponent exposes that component's find API and cart manager, and
 * the entry point's factory creates an ArticleSearchViewModel wired with both. Callers receive Any
 * and must cast it to ArticleSearchEntryPoint.
 */
package articlesearchdi

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import articlesearchui.ArticleSearchViewModel
import injection.AppComponent
import injection.AppComponentImpl
import javax.inject.Provider

/** What the article search takes from the application: its API (the dependency) and its view model factory. */
interface ArticleSearchEntryPoint {
    val appComponent: ArticleSearchAppComponent
    val viewModelFactoryProvider: Provider<ViewModelProvider.Factory>
}

class ArticleSearchAppComponent(private val app: AppComponentImpl) {
    fun dependency(): network.FindApi = app.findApi
    fun cartManager(): mm.CartManager = app.cartManager()
}

object ArticleSearchComponent {
    object Holder {
        fun get(context: Context): Any {
            // The cast requires AppComponent.from to return an AppComponentImpl; any other
            // implementation throws ClassCastException here.
            val app = ArticleSearchAppComponent(AppComponent.from(context) as AppComponentImpl)
            return object : ArticleSearchEntryPoint {
                override val appComponent = app
                override val viewModelFactoryProvider = Provider {
                    // Each get() on the provider builds a new factory, and its initializer runs
                    // only when a ViewModelProvider actually creates the view model.
                    viewModelFactory { initializer { ArticleSearchViewModel(app.dependency(), app.cartManager()) } }
                }
            }
        }
    }

    val holder = Holder
}
