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
}
