package at.billa.shopping.components.contentpage

import android.content.Context
import kotlin.math.min

/** Widths of the content pages: full width up to a readable column, and the overlay dialog's width. */
object ContentPageHelper {

    private const val MAX_CONTENT_WIDTH_DP = 720
    private const val MAX_DIALOG_WIDTH_DP = 480

    @JvmStatic
    fun getContentWidth(context: Context): Int {
        val metrics = context.resources.displayMetrics
        return min(metrics.widthPixels, (MAX_CONTENT_WIDTH_DP * metrics.density).toInt())
    }

    @JvmStatic
    fun getDialogWidth(context: Context): Int {
        val metrics = context.resources.displayMetrics
        return min((metrics.widthPixels * 0.9f).toInt(), (MAX_DIALOG_WIDTH_DP * metrics.density).toInt())
    }
}

/** The width of the screens shown as a dialog (activity_dialog_base). */
fun contentWidth(context: Context): Int = ContentPageHelper.getDialogWidth(context)
