/*
 * Shows the image screen for one article. onCreate reads the ArticleVO that createIntent stored
 * under "EXTRA_ARTICLE", reuses a fragment already registered under a tag built from the article
 * id or creates a new one, and uses the article title as the window title.
 */
package at.billa.shopping.components.articleimage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import at.billa.shopping.BaseActivity
import at.billa.shopping.BaseApplication
import at.billa.shopping.api.response.ArticleVO

class ArticleImageActivity : BaseActivity() {

    /* lifecycle */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as BaseApplication).appComponent().inject(this)

        // A missing extra fails at once with IllegalArgumentException, so callers must start this
        // screen through createIntent.
        val article = intent.getParcelableExtra<ArticleVO>("EXTRA_ARTICLE")
            ?: throw IllegalArgumentException("EXTRA_ARTICLE is required")

        // Putting articleId in the tag means that after recreation the fragment for the same
        // article is found again rather than a second one being added.
        val fragmentTag = ArticleImageFragment::class.java.name + article.articleId
        val fragment = findFragment2(fragmentTag)
        showFragment(fragment ?: ArticleImageFragment.factory.newInstance(article), false,
            fragmentTag)
        title = article.title
    }

    /* entry point */

    companion object Navigator {

        fun createIntent(context: Context, article: ArticleVO): Intent {
            return Intent(context, ArticleImageActivity::class.java).apply {
                // The cast picks the Parcelable overload of putExtra, which matches the
                // getParcelableExtra read in onCreate.
                putExtra("EXTRA_ARTICLE", article as Parcelable)
            }
        }
    }
}
