/*
 * Pushes app events into the Google Tag Manager data layer. Screen-visible and login events are
 * built as maps and sent through push, which skips the push when TagManager or its data layer is
 * missing. Subclasses supply the prefix placed before screen names.
 */
package at.billa.service.tracking.googleanalytics;

import android.content.Context;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

import java.util.Map;

public abstract class GoogleTM {

    public void pushOpenScreenEvent(Context context, String screenName) {
        // With the prefix "Billa App: " and the screen "Stores", screenName becomes "Billa App:
        // Stores".
        push(context, DataLayer.mapOf("event", "screenVisible",
                "screenName", getAppName() + screenName));
    }

    public void pushLoggedin(Context context) {
        push(context, DataLayer.mapOf("event", "valid-login"));
    }

    private void push(Context c, Map<String, Object> map) {
        DataLayer dl = getDataLayer(c);
        if (dl != null) {
            dl.push(map);
        }
    }

    private DataLayer getDataLayer(Context c) {
        TagManager tm = TagManager.getInstance(c);
        return tm == null ? null : tm.getDataLayer();
    }

    protected abstract String getAppName();
}
