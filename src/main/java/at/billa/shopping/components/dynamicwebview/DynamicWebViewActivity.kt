/*
 * Hosts one DynamicWebViewFragment picked by an integer navigation id. createIntent stores the id
 * as an extra, and onCreate reads it back, then reuses or creates the fragment under a tag made
 * for that id.
 */
package at.billa.shopping.components.dynamicwebview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import at.billa.shopping.BaseActivity

class DynamicWebViewActivity : BaseActivity() {

    companion object {
        fun createIntent(context: Context, navigationId: Int): Intent {
            val intent = Intent(context, DynamicWebViewActivity::class.java)
            intent.putExtra("EXTRA_NAVIGATION_ID", navigationId)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val navigationId = intent.getIntExtra("EXTRA_NAVIGATION_ID", 0)

        // The id is appended to the class name, so id 5 gives a tag ending in "5" and each id has
        // its own tag.
        val tag = DynamicWebViewFragment::class.java.name + navigationId
        val fragment = findFragment(tag) ?: DynamicWebViewFragment.newInstance(navigationId)
        showFragment(fragment, false, tag)
    }
}
