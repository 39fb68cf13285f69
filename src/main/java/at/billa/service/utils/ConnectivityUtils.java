/*
 * Reports whether location is available: true if either the GPS or the network provider is
 * enabled.
 */
package at.billa.service.utils;

import android.content.Context;
import android.location.LocationManager;

import org.droidparts.util.L;

public class ConnectivityUtils {

    public static boolean isLocationEnabled(Context context) {
        boolean gps_enabled = false;
        boolean network_enabled = false;
        LocationManager lm = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
        // Each provider is checked in its own try. An exception from one is logged, that provider
        // counts as off, and the other check still runs.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            L.d(ex);
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        } catch (Exception ex) {
            L.d(ex);
        }
        return gps_enabled || network_enabled;
    }


}
