/*
 * Process-wide tracking facade: the first getInstance call builds one Tracker that initialises
 * both tracking clients, and later calls forward login, activity lifecycle and screen events to
 * them.
 */
package at.billa.service.utils;

import android.app.Activity;
import android.content.Context;

import at.billa.service.R;
import at.billa.service.tracking.googleanalytics.GoogleTMFactory;
import at.billa.service.tracking.webtrekk.BillaWebTrekkFactory;

public class Tracker {

    private static volatile Tracker INSTANCE;
    private Context context;

    /**
     * Double-checked locking over the volatile field creates the instance once; contexts passed on
     * later calls are ignored.
     */
    public static Tracker getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (Tracker.class) {
                if (INSTANCE == null) {
                    INSTANCE = new Tracker(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Only the application context is kept, so holding the singleton does not retain an activity;
     * the logging flag comes from the tracking_log boolean resource.
     */
    private Tracker(Context context) {
        this.context = context.getApplicationContext();

        boolean logging = context.getResources().getBoolean(R.bool.tracking_log);

        BillaWebTrekkFactory.getInstance().getTrackingClient(context).init(context, logging);
        GoogleTMFactory.getInstance().startTagManager(context, logging);
    }

    public void trackLogin(Context context) {
        GoogleTMFactory.getInstance().getTrackingClient(context).pushLoggedin(context);
    }

    public void trackActivityStart(Activity activity) {
        BillaWebTrekkFactory.getInstance().getTrackingClient(context).activityStart(activity);
    }

    public void trackActivityStop(Activity activity) {
        BillaWebTrekkFactory.getInstance().getTrackingClient(context).activityStop(activity);
    }

    /**
     * Sends the class itself to one client and only its simple name to the other.
     */
    public void trackScreen(Class<?> clazz) {
        BillaWebTrekkFactory.getInstance().getTrackingClient(context).trackClass(context, clazz);
        GoogleTMFactory.getInstance().getTrackingClient(context).pushOpenScreenEvent(context, clazz.getSimpleName());
    }

}
