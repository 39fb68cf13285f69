/*
 * Reports whether the device runs at least a given Android API level, and uses the Marshmallow
 * check to choose which TextView text-appearance call to make.
 */
package at.billa.service.utils;

import android.os.Build;
import android.widget.TextView;

import androidx.annotation.StyleRes;

public class VersionUtils {

    /**
     * KITKAT is API level 19.
     */
    public static boolean isKitkatOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * M is API level 23, so this is true on 23 and above.
     */
    public static boolean isMarshmallowOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * TextView.setTextAppearance(int) exists from Marshmallow on; older versions need the context
     * form.
     */
    @SuppressWarnings("deprecation")
    public static void setTextAppearance(TextView textView, @StyleRes int resId) {
        if (isMarshmallowOrNewer()) {
            textView.setTextAppearance(resId);
        } else {
            textView.setTextAppearance(textView.getContext(), resId);
        }
    }
}
