/*
 * Hosts the newsletter topics screen as a single fragment, opened through the intent that
 * createIntent builds.
 */
package at.billa.shopping.components.newslettertopics

import android.content.Context
import android.content.Intent
import android.os.Bundle
import at.billa.shopping.BaseActivity

class NewsletterTopicsActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, NewsletterTopicsActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val fragmentTag = NewsletterTopicsFragment::class.java.name

        // After recreation the fragment manager already holds the fragment under this tag, so a
        // new one is added only on first creation.
        if (findFragment(fragmentTag) == null) {
            showFragment(NewsletterTopicsFragment.newInstance(), false, fragmentTag)
        }
    }
}
