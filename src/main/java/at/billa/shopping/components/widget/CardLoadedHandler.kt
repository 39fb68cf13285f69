/*
 * Handles a loaded loyalty card for one widget instance. It draws the card number as a barcode,
 * shows it in place of the hint text and links it to LoyaltyCardActivity behind MainActivity. It
 * then enables the vouchers button and pushes the shared RemoteViews to the widget.
 */
package at.billa.shopping.components.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import at.billa.service.R
import at.billa.shopping.components.general.helper.getCardSize
import at.billa.shopping.components.loyaltycard.ui.LoyaltyCardActivity
import at.billa.shopping.domain.model.LoyaltyCard
import at.billa.shopping.logger.Logger
import at.billa.shopping.utils.BarcodeGenerator
import at.billa.shopping.utils.BitmapException
import io.reactivex.functions.Consumer

/** Shows the loaded loyalty card as a barcode in the widget. */
class CardLoadedHandler(
        private val views: RemoteViews,
        private val appWidgetId: Int,
        private val provider: WidgetProvider,
        private val context: Context,
        private val appWidgetManager: AppWidgetManager
) : Consumer<LoyaltyCard> {

    override fun accept(t: LoyaltyCard) {
        try {

            val cardSize = context.getCardSize()
            // The second size is half the first, so a card size of 600 gives 600 and 300.
            val barcode = BarcodeGenerator.generate(t.cardNumber, cardSize, cardSize / 2)
            views.setImageViewBitmap(R.id.widget_vtc_card_image, barcode)
            views.setViewVisibility(R.id.widget_vtc_card_image, View.VISIBLE)
            views.setViewVisibility(R.id.widget_vtc_card_text, View.GONE)
            views.setOnClickPendingIntent(R.id.widget_vtc_card_image, provider.buildBackStackPendingIntent(context, LoyaltyCardActivity.createIntent(context)))
            views.setBoolean(R.id.widget_button_bons, "setEnabled", true)
            appWidgetManager.updateAppWidget(appWidgetId, views)

        } catch (e: BitmapException) {
            Logger.logError(e)
        }
    }
}
