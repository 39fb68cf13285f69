package at.billa.shopping.components.general.helper

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

/** Whether Google Play services (maps, location) can be used on this device. */
object PlayServicesChecker {

    @JvmStatic
    fun isAvailable(context: Context?): Boolean =
        context != null && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
}
