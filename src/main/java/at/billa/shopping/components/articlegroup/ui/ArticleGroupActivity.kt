/*
 * Shows the screen for one article group, with custom slide animations on opening and on going
 * back. newIntent packs the group and its level; onCreate reads them, using level 1 when the level
 * is missing or null. A fragment is reused or created only when a group is present, under a key
 * made from the fragment class name and the group id.
 */
package at.billa.shopping.components.articlegroup.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import at.billa.service.R
import at.billa.shopping.BaseActivity2
import at.billa.shopping.BaseApplication
import at.billa.shopping.api.response.ArticleGroupVO

class ArticleGroupActivity: BaseActivity2() {

    override fun onBackPressed() {
        super.onBackPressed()
        // This runs after super.onBackPressed, so the return animations replace the default ones
        // for the closing transition.
        overridePendingTransition(R.anim.enter_return_from_article_group, R.anim.exit_return_from_article_group);
    }

    companion object {

        private const val EXTRA_ARTICLE_GROUP = "EXTRA_ARTICLE_GROUP"
        private const val EXTRA_ARTICLE_GROUP_LEVEL = "EXTRA_ARTICLE_GROUP_LEVEL"

        fun newIntent(context: Context, articleGroup: ArticleGroupVO, level: Int?): Intent {
            val intent = Intent(context, ArticleGroupActivity::class.java)
            intent.putExtra(EXTRA_ARTICLE_GROUP, articleGroup)
            // If level is null, no int is found for this key, and getIntExtra in onCreate falls
            // back to 1.
            intent.putExtra(EXTRA_ARTICLE_GROUP_LEVEL, level)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as BaseApplication).appComponent().inject(this)

        val articleGroup: ArticleGroupVO? = intent.getParcelableExtra<ArticleGroupVO>(
            EXTRA_ARTICLE_GROUP
        )
        val level: Int = intent.getIntExtra(EXTRA_ARTICLE_GROUP_LEVEL, 1)

        // Without a group extra, no fragment is shown, but the opening animation is still set.
        articleGroup?.let {
            // Adding the id gives each group its own key. For example, id "42" gives the class
            // name followed by "42".
            val tag = ArticleGroupFragment::class.java.name + it.id
            val fragment = findFragment(tag) ?: ArticleGroupFragment.newInstance(it, level)
            showFragment(fragment, false, tag)
        }

        overridePendingTransition(R.anim.enter_article_group, R.anim.exit_article_group);
    }
}
