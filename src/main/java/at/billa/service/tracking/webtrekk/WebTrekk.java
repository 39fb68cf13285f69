/*
 * Base for page tracking with the Webtrekk library. init configures the library with the
 * subclass's server URL and track ID, and activityStart and activityStop forward lifecycle calls.
 * trackClass reports a page named after a class, tagged with the subclass's default parameters
 * plus cg4.
 */
package at.billa.service.tracking.webtrekk;

import android.app.Activity;
import android.content.Context;

import com.webtrekk.android.tracking.Webtrekk;

import java.util.HashMap;

public abstract class WebTrekk {

    /**
     * When false, trackClass still builds the page name and parameters but sends nothing.
     */
    protected boolean trackActions = true;

    public void activityStart(Activity activity) {
        Webtrekk.activityStart(activity);
    }

    public void activityStop(Activity activity) {
        Webtrekk.activityStop(activity);
    }

    public void trackClass(Context c, Class<?> cls) {
        HashMap<String, String> h = getDefaultParameters();
        // Keeps the text after the last dot. "at.billa.service.activity.MainActivity" gives
        // "MainActivity", so for BillaWebTrekk the page becomes
        // "AT_Billa_Android_PHONE_MainActivity".
        String className = classToFormattedString(null, cls);
        h.put("cg4", className);    //server-name2
        trackContent(c, getTrackContentIdString() + className, h);
    }

    private String classToFormattedString(String prefix, Class<?> cls) {
        String[] classNameSplit = cls.getName().split("\\.");
        String className = classNameSplit[classNameSplit.length - 1];
        // The only caller passes null, so no prefix is applied.
        if (prefix != null) {
            className = prefix + className;
        }
        return className;
    }

    private void trackContent(Context c, String content, HashMap<String, String> parameters) {
        if (trackActions) {
            Webtrekk.trackPage(content, parameters);
        }
    }

    public void init(Context context, boolean enableLogging) {
        Webtrekk.setContext(context);
        Webtrekk.setServerUrl(getTrekkHost());
        Webtrekk.setTrackId(getTrekkID());
        Webtrekk.setLoggingEnabled(enableLogging);
    }

    protected abstract HashMap<String,String> getDefaultParameters();
    protected abstract String getTrackContentIdString();
    protected abstract String getTrekkHost();
    protected abstract String getTrekkID();
}
