/*
 * Hosts the store finder screen: it sets the title and shows a StoreFinderFragment. It reuses a
 * fragment already registered under the class-name tag, so it does not create a second one. It
 * also tints the filter icon in the options menu black.
 */
package at.billa.shopping.components.storefinder.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import at.billa.service.R
import at.billa.shopping.BaseActivity

class StoreFinderActivity : BaseActivity() {

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, StoreFinderActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = getText(R.string.store_finder_title)

        // The same tag is used for lookup and for showing, so the existing fragment can be found
        // later.
        val tag = StoreFinderFragment::class.java.name

        val fragment = findFragment(tag) ?: StoreFinderFragment.newInstance()

        showFragment(fragment, false, tag)
    }

    /**
     * Returns true only when a filter item with an icon exists. Otherwise it returns false, which
     * stops Android from showing the menu.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {

        // Tint the filter icon black
        menu?.findItem(R.id.action_filter)?.icon?.let { icon ->
            DrawableCompat.wrap(icon).let { wrapped ->
                DrawableCompat.setTint(
                    wrapped,
                    ContextCompat.getColor(this, R.color.black)
                )

                // The wrapped drawable is set back on the item because DrawableCompat.wrap may
                // return a different object than the original icon.
                menu.findItem(R.id.action_filter)?.icon = wrapped
            }

            return true
        }
        return false
    }
}
