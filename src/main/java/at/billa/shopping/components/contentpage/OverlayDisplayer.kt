package at.billa.shopping.components.contentpage

import at.billa.shopping.api.response.ContentOverlay
import at.billa.shopping.api.response.ContentOverlayShowTo
import at.billa.shopping.api.response.ContentOverlayShowWhen
import at.billa.shopping.api.response.getPromotionInterval
import at.billa.shopping.controller.TokenController
import at.billa.shopping.sharedprefs.AppSharedPreferences
import javax.inject.Inject

/**
 * Decides whether the client configuration's content overlay is shown now: to whom (all, loyalty members, logged-in
 * customers) and how often (once / first open, or again after a day, week or month). A yes counts as shown.
 */
class OverlayDisplayer @Inject constructor(
    private val appSharedPreferences: AppSharedPreferences,
    private val tokenController: TokenController
) {

    fun canDisplay(overlay: ContentOverlay, isLoyaltyCustomer: Boolean): Boolean {
        val audience = when (overlay.showTo) {
            ContentOverlayShowTo.ALL.value -> true
            ContentOverlayShowTo.VTC.value -> isLoyaltyCustomer
            ContentOverlayShowTo.LOGIN.value -> tokenController.isLoggedIn
            else -> false
        }
        if (!audience) return false
        val lastShown = appSharedPreferences.getOverlayShownTime(overlay.contentID)
        val now = System.currentTimeMillis()
        val due = when (overlay.showWhen) {
            ContentOverlayShowWhen.DAILY.value, ContentOverlayShowWhen.WEEKLY.value, ContentOverlayShowWhen.MONTHLY.value ->
                lastShown == 0L || now - lastShown >= getPromotionInterval(overlay.showWhen)
            else -> lastShown == 0L
        }
        if (due) appSharedPreferences.setOverlayShownTime(overlay.contentID, now)
        return due
    }
}
