package at.billa.shopping.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.ContextCompat

fun Context.getColorCompat(colorRes: Int): Int = ContextCompat.getColor(this, colorRes)

/** Opens the dialer with the number filled in (nothing is called without the user). */
fun dialNumber(context: Context, number: String) {
    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
}

/** Starts navigation to the point in the device's maps app. */
fun navigateTo(context: Context, latitude: Double, longitude: Double) {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=$latitude,$longitude")))
}

/** The same helpers for callers that name the holder. */
object ContextExtensions {

    @JvmStatic
    fun getColorCompat(context: Context, colorRes: Int): Int = context.getColorCompat(colorRes)

    // shop: checkout
    /** A map marker icon of the drawable, at scale times its size. */
    @JvmStatic
    fun getMarkerIcon(context: Context, drawableRes: Int, scale: Float): com.google.android.gms.maps.model.BitmapDescriptor {
        val drawable = ContextCompat.getDrawable(context, drawableRes)!!
        val width = maxOf(1, (drawable.intrinsicWidth * scale).toInt())
        val height = maxOf(1, (drawable.intrinsicHeight * scale).toInt())
        val bitmap = android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(android.graphics.Canvas(bitmap))
        return com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap)
    }
}

// shop: checkout
/** The screen's bars in the app's style: the status bar in the brand red with light icons. */
fun android.app.Activity.applyModernBarsStyle() {
    window.statusBarColor = getColorCompat(at.billa.service.R.color.app_billa_red)
}
