package ui

import android.view.Menu
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import at.billa.service.R
import bottomnav.BadgeProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import n6.ThemeUtils

/**
 * Shows the cart and shopping-list counts on the action bar's items: once (the latest counts), or on every change
 * while the returned job runs.
 */
fun updateActionItems(activity: AppCompatActivity, menu: Menu, badgeProvider: BadgeProvider, startObserving: Boolean): Job =
    activity.lifecycleScope.launch {
        if (startObserving) {
            badgeProvider.counts.collect { (cart, list) -> showCounts(activity, menu, cart, list) }
        } else {
            badgeProvider.counts.first().let { (cart, list) -> showCounts(activity, menu, cart, list) }
        }
    }

private fun showCounts(activity: AppCompatActivity, menu: Menu, cart: Int, list: Int) {
    menu.findItem(R.id.action_cart)?.title = activity.getString(R.string.newapp_action_cart, cart)
    menu.findItem(R.id.action_shoppinglist)?.title = activity.getString(R.string.newapp_action_shoppinglist, list)
}

/** Gives the toolbar back the theme's primary colour (a tab's screen may have coloured it). */
fun unintendedActionBarColor(activity: AppCompatActivity, toolbar: Toolbar?) {
    toolbar?.setBackgroundColor(ThemeUtils.resolveColor(activity, R.attr.colorPrimary))
}
