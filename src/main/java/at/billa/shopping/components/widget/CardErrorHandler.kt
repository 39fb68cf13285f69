/*
 * Handles a failed loyalty-card load for one widget instance by swapping the card image for a text
 * hint and disabling the vouchers button. The hint and its click target depend on the login state
 * read through the provider's tokenController: logged-in users get a web link, and other users get
 * the login screen behind MainActivity. The handler edits the same RemoteViews object that
 * onUpdate filled, so its updateAppWidget call also carries the button intents set there.
 */
package at.billa.shopping.components.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RemoteViews
import at.billa.service.R
import at.billa.shopping.components.login.LoginActivity
import io.reactivex.functions.Consumer

/** Replaces the card image with a hint text when the loyalty card could not be loaded. */
class CardErrorHandler(
        private val views: RemoteViews,
        private val appWidgetId: Int,
        private val provider: WidgetProvider,
        private val context: Context,
        private val appWidgetManager: AppWidgetManager

) : Consumer<Throwable> {

    override fun accept(e: Throwable?) {
        views.setViewVisibility(R.id.widget_vtc_card_image, View.GONE)
        views.setViewVisibility(R.id.widget_vtc_card_text, View.VISIBLE)
        views.setBoolean(R.id.widget_button_bons, "setEnabled", false)

        if(provider.tokenController.isLoggedIn()) {
            views.setTextViewText(R.id.widget_vtc_card_text, context.getText(R.string.widget_no_vtc_user_message))

            val vtcPendingIntent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(context.getString(R.string.no_vtc_url))
            }.let {
                // FLAG_IMMUTABLE keeps the sender from filling in the intent. With request code 0
                // and FLAG_UPDATE_CURRENT, a matching earlier PendingIntent is updated rather than
                // duplicated.
                PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            }

            views.setOnClickPendingIntent(R.id.widget_vtc_card_text, vtcPendingIntent)
        } else {
            views.setTextViewText(R.id.widget_vtc_card_text, context.getText(R.string.widget_not_logged_in_message))

            val loginActivityIntent = LoginActivity.createIntent(context)
            views.setOnClickPendingIntent(R.id.widget_vtc_card_text, provider.buildBackStackPendingIntent(context, loginActivityIntent))
        }

        appWidgetManager.updateAppWidget(appWidgetId, views)
    }
}
