package badgeview

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuProvider
import at.billa.service.R
import bottomnav.BadgeProvider
import ui.updateActionItems

/**
 * Puts the shopping-list and cart items with their counts into the activity's action bar (the key names the
 * screen they belong to); tapping one opens that screen.
 */
fun attachBadgeProvider(activity: AppCompatActivity, badgeProvider: BadgeProvider, key: String?) {
    activity.addMenuProvider(object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.menu_cleaned_main, menu)
            updateActionItems(activity, menu, badgeProvider, startObserving = true)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            val host = when (menuItem.itemId) {
                R.id.action_shoppinglist -> "shoppinglist"
                R.id.action_cart -> "cart"
                else -> return false
            }
            utils.resolveDeepLinkIntent(activity, android.net.Uri.parse("examplestore://$host"), false)?.let(activity::startActivity)
            return true
        }
    }, activity)
}
