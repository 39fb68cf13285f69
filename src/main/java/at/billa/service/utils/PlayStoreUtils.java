/*
 * Checks for and launches installed apps. A package counts as installed only if the package
 * manager offers a launch intent for it.
 */
package at.billa.service.utils;

import android.content.Context;
import android.content.Intent;

public class PlayStoreUtils {

    public static boolean isInstalled(Context context, String packageName) {
        return getLaunchIntent(context, packageName) != null;
    }

    public static Intent getLaunchIntent(Context context, String packageName) {
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }
}
