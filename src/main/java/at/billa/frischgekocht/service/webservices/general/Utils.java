/*
 * Throttles periodic imports with timestamps stored in the default preferences under keys chosen
 * by the caller.
 */
package at.billa.frischgekocht.service.webservices.general;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Utils {

    /**
     * A key never saved reads as 0, so the result is true. Example: with validPeriod 3,600,000 and
     * a save 30 minutes ago, diff is 1,800,000, giving false.
     */
    public static boolean shouldImport(Context c, String key, long validPeriod) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
        long lastImport = sharedPreferences.getLong(key, 0);

        long diff = System.currentTimeMillis() - lastImport;

        return diff > validPeriod;
    }

    public static void saveImportTime(Context c, String key) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
        sharedPreferences.edit().putLong(key, System.currentTimeMillis()).apply();
    }

}
