package at.billa.frischgekocht.service.webservices.ultis;

import android.util.Log;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

/**
 * Hands warnings and errors to Crashlytics as non-fatal exceptions; lower levels are dropped.
 */
public class CrashlyticsTree extends Timber.Tree {

    @Override
    protected boolean isLoggable(String tag, int priority) {
        return priority >= Log.WARN;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if (tag != null) {
            Crashlytics.setString("tag", tag);
        }
        Crashlytics.logException(t != null ? t : new Exception(message));
    }
}
