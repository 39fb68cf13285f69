/*
 * Drives the home-screen widget. onReceive injects the use case and the token controller, and the
 * base class then routes update broadcasts to onUpdate. For each widget id, onUpdate wires the
 * four buttons, publishes that layout at once, then loads the loyalty card off the main thread.
 * CardLoadedHandler or CardErrorHandler finishes the same RemoteViews and publishes it again.
 * sendUpdateBroadcast lets other code start this cycle, and buildBackStackPendingIntent gives each
 * click target a back stack that starts at MainActivity.
 */
package at.billa.shopping.components.widget

import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import at.billa.service.R
import at.billa.shopping.BillaApplication
import at.billa.shopping.components.basket.ui.BasketActivity
import at.billa.shopping.components.loyaltycard.domain.GetLoyaltyCardUseCase
import at.billa.shopping.components.main.MainActivity
import at.billa.shopping.components.scanner.BarcodeCaptureActivity
import at.billa.shopping.components.search.SearchActivity
import at.billa.shopping.components.vouchers.ui.VouchersActivity
import at.billa.shopping.controller.TokenController
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class WidgetProvider : AppWidgetProvider() {

    @Inject
    lateinit var getLoyaltyCardUseCase: GetLoyaltyCardUseCase

    /**
     * This field is public so that CardErrorHandler can read the login state through the provider.
     */
    @Inject
    lateinit var tokenController: TokenController

    companion object {
        /**
         * Sends ACTION_APPWIDGET_UPDATE with the ids of all placed widgets; when no widget is
         * placed, nothing is sent.
         */
        fun sendUpdateBroadcast(context: Context) {
            val widgetManager = AppWidgetManager.getInstance(context)
            val widgetId = widgetManager.getAppWidgetIds(ComponentName(context, WidgetProvider::class.java))

            if (widgetId.isNotEmpty()) {
                val updateIntent = Intent()
                updateIntent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetId)
                context.sendBroadcast(updateIntent)
            }
        }
    }

    /**
     * Injection happens before super.onReceive because the base class may call onUpdate, which
     * uses the injected fields.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        context.applicationContext
                .let { it as BillaApplication }
                .appComponent()
                .inject(this)

        super.onReceive(context, intent)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        appWidgetIds.forEach {
            val views = RemoteViews(context.packageName, R.layout.view_widget)
            views.setOnClickPendingIntent(R.id.widget_button_search, buildBackStackPendingIntent(context, SearchActivity.createIntent(context)))
            views.setOnClickPendingIntent(R.id.widget_button_bons, buildBackStackPendingIntent(context, VouchersActivity.newIntent(context, false)))

            val cardActivityIntent = BarcodeCaptureActivity.createIntent(context)
            views.setOnClickPendingIntent(R.id.widget_button_scan, buildBackStackPendingIntent(context, cardActivityIntent))

            val basketActivityIntent = BasketActivity.createIntent(context)
            views.setOnClickPendingIntent(R.id.widget_button_basket, buildBackStackPendingIntent(context, basketActivityIntent))

            // Publishing before the card arrives keeps the buttons usable while the load runs or
            // if it fails.
            appWidgetManager.updateAppWidget(it, views)

            // The card is fetched on the io scheduler and the handlers run on the main thread.
            // Each handler gets this id and its own views, so several widgets update
            // independently.
            getLoyaltyCardUseCase.execute()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            CardLoadedHandler(views, it, this, context, appWidgetManager),
                            CardErrorHandler(views, it, this, context, appWidgetManager))
        }
    }

    /**
     * Returns a PendingIntent that opens MainActivity with the given intent on top, so pressing
     * Back from the target returns to MainActivity.
     */
    fun buildBackStackPendingIntent(context: Context, intent: Intent): PendingIntent {
        return TaskStackBuilder.create(context)
                .addNextIntent(Intent(context, MainActivity::class.java)) // Adding the main activity, MainActivity, to the back stack
                .addNextIntent(intent) // adding the detail activity to the back stack
                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
}
