package at.billa.shopping.components.general.helper

import android.content.Context
import android.content.pm.PackageManager

/** The hotline number in a server error message is highlighted only where the device can call it. */
object ServerMessageHelper {

    @JvmStatic
    fun shouldHighlight(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
}
