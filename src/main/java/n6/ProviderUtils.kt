/*
 * Passes an activity, a badge provider and an optional key to badgeview.attachBadgeProvider.
 */
package n6

import androidx.appcompat.app.AppCompatActivity
import bottomnav.BadgeProvider

object ProviderUtils {
    fun attach(activity: AppCompatActivity, badgeProvider: BadgeProvider, key: String?) =
        badgeview.attachBadgeProvider(activity, badgeProvider, key)
}
