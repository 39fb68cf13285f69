// Stand-in for Google Tag Manager (play-services-tagmanager, not served by any Maven registry): one
// instance per process with one DataLayer. Loading a container downloads nothing; it completes
// successfully at once with a holder for the requested container id and bundled default resource.
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

public class TagManager {

    private static TagManager instance;

    private final Context context;
    private final DataLayer dataLayer = new DataLayer();
    private boolean verbose;

    private TagManager(Context context) {
        this.context = context;
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            if (context == null) {
                throw new NullPointerException("TagManager.getInstance requires non-null context.");
            }
            instance = new TagManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    public void setVerboseLoggingEnabled(boolean enable) {
        verbose = enable;
        dataLayer.setVerbose(enable);
    }

    /**
     * The default container resource id is only logged and stored in the holder and never read,
     * whereas the real Tag Manager falls back to that bundled container when no saved or
     * downloaded one is available.
     */
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        if (verbose) {
            Log.v("GoogleTagManager", "load container " + containerId + " (default resource " + defaultContainerResourceId + ")");
        }
        return new DonePendingResult(new Holder(containerId, defaultContainerResourceId));
    }

    /** A loaded container; its status is always success. */
    static final class Holder implements ContainerHolder {
        final String containerId;
        final int defaultResourceId;

        Holder(String containerId, int defaultResourceId) {
            this.containerId = containerId;
            this.defaultResourceId = defaultResourceId;
        }

        @Override
        public Status getStatus() {
            return Status.RESULT_SUCCESS;
        }
    }

    /** An already completed result; callbacks are delivered on the main thread, as by the real API. */
    static final class DonePendingResult extends PendingResult<ContainerHolder> {
        private final ContainerHolder result;
        private volatile boolean canceled;

        DonePendingResult(ContainerHolder result) {
            this.result = result;
        }

        @Override
        public ContainerHolder await() {
            return result;
        }

        @Override
        public ContainerHolder await(long time, TimeUnit unit) {
            return result;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public void setResultCallback(final ResultCallback<? super ContainerHolder> callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!canceled) {
                        callback.onResult(result);
                    }
                }
            });
        }

        @Override
        public void setResultCallback(ResultCallback<? super ContainerHolder> callback, long time, TimeUnit unit) {
            setResultCallback(callback);
        }
    }
}
