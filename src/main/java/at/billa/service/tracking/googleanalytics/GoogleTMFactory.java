/*
 * Chooses the Tag Manager tracker and starts loading the tag container. The Billa tracker is
 * returned only when the running package is "at.billa.service"; any other package gets a new
 * tracker whose push methods do nothing. startTagManager asks TagManager for the container,
 * preferring a saved or downloaded one over the bundled default resource. It then stores the
 * resulting holder in ContainerHolderSingleton.
 */
package at.billa.service.tracking.googleanalytics;

import android.content.Context;

import at.billa.service.tracking.R;
import at.billa.service.tracking.googleanalytics.googletagmanager.ContainerHolderSingleton;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;

import java.util.concurrent.TimeUnit;

public class GoogleTMFactory {

    private static GoogleTMFactory INSTANCE;
    // Bundled default GTM container resource, used until a newer container is loaded
    private static final int gtmVersion = R.raw.gtm_kc87vc;

    private GoogleTMFactory() {

    }

    public static synchronized GoogleTMFactory getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GoogleTMFactory();
        }
        return INSTANCE;
    }

    public GoogleTM getTrackingClient(Context context) {
        return context.getPackageName().equals("at.billa.service") ? BillaAppGoogleTM.getInstance() : new DummyTracker();
    }

    @SuppressWarnings("SameParameterValue")
    public void startTagManager(Context context, boolean enableLoggin) {
        TagManager tagManager = TagManager.getInstance(context);
        tagManager.setVerboseLoggingEnabled(enableLoggin);
        PendingResult<ContainerHolder> pending =
                tagManager.loadContainerPreferNonDefault("GTM-XXXXXXX",
                        gtmVersion);

        ResultCallback<ContainerHolder> cb = new ResultCallback<ContainerHolder>() {
            @Override
            public void onResult(ContainerHolder containerHolder) {
                ContainerHolderSingleton.setContainerHolder(containerHolder);
            }
        };
        // The callback is delivered within 10 seconds, at the latest with a timed-out result, and
        // it stores whatever holder it receives.
        pending.setResultCallback(cb, 10, TimeUnit.SECONDS);
    }

    /**
     * Both public push methods are overridden with empty bodies, so this tracker makes no
     * TagManager call.
     */
    private class DummyTracker extends GoogleTM {

        @Override
        public void pushOpenScreenEvent(Context context, String screenName) {}

        @Override
        public void pushLoggedin(Context context) {}

        @Override
        protected String getAppName() {
            return "";
        }
    }
}
