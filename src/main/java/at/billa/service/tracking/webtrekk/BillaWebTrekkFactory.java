/*
 * Hands out the Webtrekk tracker for the current package: the BillaWebTrekk singleton when the
 * package name is "at.billa.service", and a fresh WebTrekkDummy otherwise.
 */
package at.billa.service.tracking.webtrekk;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

public class BillaWebTrekkFactory {

    private static BillaWebTrekkFactory INSTANCE;

    private BillaWebTrekkFactory() {
    }

    public static synchronized BillaWebTrekkFactory getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BillaWebTrekkFactory();
        }
        return INSTANCE;
    }

    public WebTrekk getTrackingClient(Context context) {
        return context.getPackageName().equals("at.billa.service") ? BillaWebTrekk.getInstance() : new WebTrekkDummy();
    }

    /**
     * Overrides every public method of WebTrekk (activityStart, activityStop, trackClass and init)
     * with empty bodies, so no Webtrekk library call is made. Its configuration getters return
     * empty values and are not reached through those methods.
     */
    private class WebTrekkDummy extends WebTrekk {

        @Override
        public void activityStop(Activity activity) {}

        @Override
        public void activityStart(Activity activity) {}

        @Override
        public void trackClass(Context c, Class<?> cls) {}

        @Override
        protected String getTrackContentIdString() {
            return "";
        }

        @Override
        protected String getTrekkHost() {
            return "";
        }

        @Override
        protected String getTrekkID() {
            return "";
        }

        @Override
        protected HashMap<String, String> getDefaultParameters() {
            return new HashMap<>(1);
        }

        @Override
        public void init(Context context, boolean enableLogging) {}
    }
}
