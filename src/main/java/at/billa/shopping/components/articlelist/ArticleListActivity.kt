/*
 * Opens an article list for a group that arrives either as a full ArticleGroupVO or only as its
 * id. Each Navigator factory sets exactly one of the two extras, and the lazy properties read them
 * back. onCreate builds the matching fragment, or reuses one already present under the same tag.
 * Custom enter and return animations play only when the full group object was passed.
 */
package at.billa.shopping.components.articlelist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import at.billa.service.R
import at.billa.shopping.BaseActivity2
import at.billa.shopping.BaseApplication
import at.billa.shopping.api.response.ArticleGroupVO

class ArticleListActivity : BaseActivity2() {

    /* properties */

    val articleGroup: ArticleGroupVO? by lazy {
        intent.getParcelableExtra<ArticleGroupVO>("EXTRA_ARTICLE_GROUP")
    }

    val articleGroupId: String? by lazy {
        intent.getStringExtra("EXTRA_ARTICLE_GROUP_ID")
    }

    /* lifecycle */

    override fun onBackPressed() {
        super.onBackPressed()

        // The override comes after super.onBackPressed so that it applies to the transition of the
        // finishing activity; it is used only on the group-object path.
        if (articleGroup != null) {
            overridePendingTransition(R.anim.enter_return_from_article_group,
                R.anim.exit_return_from_article_group)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as BaseApplication).appComponent().inject(this)

        // One of the two extras must be present; if neither is, articleGroupId!! throws a
        // NullPointerException.
        val fragment = when {
            articleGroup != null -> {
                ArticleListFragment.factory.newInstance(articleGroup!!)
            }
            else -> ArticleListFragment.factory.newInstanceById(articleGroupId!!)
        }
        // The tag prefers the id extra and falls back to the group's id. For example,
        // createIdIntent with "42" gives the class name followed by "42". The new fragment is
        // built before this lookup, so it is discarded when a tagged one already exists.
        val fragmentTag = ArticleListFragment::class.java.name + (articleGroupId ?: articleGroup!!.id)
        val foundFragment = findFragment2(fragmentTag)
        showFragment(foundFragment ?: fragment, false, fragmentTag)
        if (articleGroup != null) {
            overridePendingTransition(R.anim.enter_article_group,
                R.anim.exit_article_group)
        }
    }

    /* entry point */

    companion object Navigator {

        fun createIntent(context: Context, articleGroup: ArticleGroupVO): Intent {
            return Intent(context, ArticleListActivity::class.java).apply {
                putExtra("EXTRA_ARTICLE_GROUP", articleGroup as Parcelable)
            }
        }

        fun createIdIntent(context: Context, articleGroupId: String): Intent {
            return Intent(context, ArticleListActivity::class.java).apply {
                putExtra("EXTRA_ARTICLE_GROUP_ID", articleGroupId)
            }
        }
    }
}
