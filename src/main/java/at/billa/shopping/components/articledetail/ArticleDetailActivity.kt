/*
 * Opens the detail screen for one article, built either from a full ArticleVO or from its id
 * alone. The two companion builders fill the intent extras, and onCreate reads them back. onCreate
 * picks the first fragment available from three sources: one already found under the article id,
 * one built from the parcelled article, or one built from the id only. The same id is the key
 * given to findFragment and showFragment.
 */
package at.billa.shopping.components.articledetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import at.billa.shopping.BaseActivity2
import at.billa.shopping.BaseApplication
import at.billa.shopping.api.response.ArticleVO

class ArticleDetailActivity : BaseActivity2() {

    companion object {
        private const val EXTRA_ARTICLE = "EXTRA_ARTICLE"
        private const val EXTRA_ARTICLE_ID = "EXTRA_ARTICLE_ID"

        fun newIntent(context: Context, article: ArticleVO, title: String? = null): Intent {
            val intent = Intent(context, ArticleDetailActivity::class.java)
            intent.putExtra(EXTRA_ARTICLE, article)
            // The id is stored even when the whole article is passed, because onCreate fails
            // without EXTRA_ARTICLE_ID.
            intent.putExtra(EXTRA_ARTICLE_ID, article.articleId)
            intent.putExtra(Intent.EXTRA_TITLE, title)
            return intent
        }

        fun newIntentWithId(context: Context, articleId: String, title: String? = null): Intent {
            val intent = Intent(context, ArticleDetailActivity::class.java)
                intent.putExtra(EXTRA_ARTICLE_ID, articleId)
            intent.putExtra(Intent.EXTRA_TITLE, title)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as BaseApplication).appComponent().inject(this)

        val article: ArticleVO? = intent.getParcelableExtra<ArticleVO>(EXTRA_ARTICLE)
        // getStringExtra yields null when the extra is absent, and an intent without the id stops
        // here with an exception.
        val articleId: String = intent.getStringExtra(EXTRA_ARTICLE_ID)
            ?: throw IllegalArgumentException("EXTRA_ARTICLE_ID is required")

        // Reuse an existing fragment for this article, otherwise build one from the article or its id
        val fragment = findFragment(articleId)
            ?: article?.let {
                // The parcelled article takes priority over the id. Intents from newIntentWithId
                // carry no article, so they fall through to newInstanceWithId.
                ArticleDetailFragment.newInstance(
                    it,
                    intent.getStringExtra(Intent.EXTRA_TITLE)
                )
            }
            ?: ArticleDetailFragment.newInstanceWithId(
                articleId,
                intent.getStringExtra(Intent.EXTRA_TITLE)
            )

        showFragment(fragment, false, articleId)
    }
}
