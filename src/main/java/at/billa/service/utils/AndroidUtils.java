package at.billa.service.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import org.droidparts.util.L;

public class AndroidUtils {

    /**
     * Starts the intent and only logs when no app handles it, instead of crashing.
     */
    public static void startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            L.w(e);
        }
    }
}
