// Stand-in for the Webtrekk tracking SDK (com.webtrekk.webtrekksdk, not served by any Maven
// registry): keeps the configuration and the tracked pages in memory and logs them when logging is
// enabled; nothing is sent.
package com.webtrekk.android.tracking;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Webtrekk {

    private static final String TAG = "Webtrekk";

    private static Context context;
    private static String serverUrl;
    private static String trackId;
    private static boolean loggingEnabled;
    private static int startedActivities;
    private static final List<Map.Entry<String, HashMap<String, String>>> TRACKED_PAGES = new ArrayList<>();

    private Webtrekk() {
    }

    public static synchronized void setContext(Context c) {
        context = c == null ? null : c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    public static synchronized void setServerUrl(String url) {
        serverUrl = url;
    }

    public static synchronized void setTrackId(String id) {
        trackId = id;
    }

    public static synchronized void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public static synchronized void activityStart(Activity activity) {
        startedActivities++;
        log("activityStart " + activity.getClass().getSimpleName() + ", started: " + startedActivities);
    }

    public static synchronized void activityStop(Activity activity) {
        startedActivities = Math.max(0, startedActivities - 1);
        log("activityStop " + activity.getClass().getSimpleName() + ", started: " + startedActivities);
    }

    /** Records the page with a copy of its parameters; pages tracked before setContext are dropped. */
    public static synchronized void trackPage(String contentId, HashMap<String, String> parameters) {
        if (context == null || trackId == null || serverUrl == null) {
            Log.w(TAG, "not configured, page dropped: " + contentId);
            return;
        }
        HashMap<String, String> copy = parameters == null ? new HashMap<String, String>() : new HashMap<>(parameters);
        TRACKED_PAGES.add(new AbstractMap.SimpleImmutableEntry<>(contentId, copy));
        log("trackPage " + contentId + " " + copy + " -> " + serverUrl + " (" + trackId + ")");
    }

    /** Pages recorded by trackPage so far, each with its parameters. */
    public static synchronized List<Map.Entry<String, HashMap<String, String>>> getTrackedPages() {
        return new ArrayList<>(TRACKED_PAGES);
    }

    private static void log(String message) {
        if (loggingEnabled) {
            Log.d(TAG, message);
        }
    }
}
