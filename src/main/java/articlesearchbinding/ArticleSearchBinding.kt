package articlesearchbinding

import android.view.LayoutInflater
import android.view.View
import at.billa.service.R
import myproductsbinding.ActivityMyProductsBinding

/** The layout article_search: the app bar's toolbar above the search's navigation host. */
class ArticleSearchBinding(val root: View, val appBar: ActivityMyProductsBinding.AppBar) {
    companion object {
        fun inflate(inflater: LayoutInflater): ArticleSearchBinding {
            val root = inflater.inflate(R.layout.article_search, null, false)
            return ArticleSearchBinding(root, ActivityMyProductsBinding.AppBar(root.findViewById(R.id.toolbar)))
        }
    }
}
