package at.billa.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * The host's Google Play services for fused location. The served play-services-location (21.x) keeps
 * GoogleApiClient and LocationServices.FusedLocationApi, but both talk to the Play services app over IPC, which
 * Robolectric has not: connect() ends in onConnectionFailed(SERVICE_MISSING) and no fix ever comes. These shadows
 * take that app's place: a client built by GoogleApiClient.Builder connects at once, and FusedLocationApi answers
 * from the platform LocationManager, whose fixes Robolectric's ShadowLocationManager serves
 * (shadowOf(locationManager).simulateLocation). Registered for every test and the Start runner in
 * src/test/resources/robolectric.properties.
 */
public final class PlayServicesLocationShadows {

    private PlayServicesLocationShadows() {
    }

    /** The Play services app counts as installed and current (these shadows stand in for its modules). */
    @Implements(com.google.android.gms.common.GoogleApiAvailability.class)
    public static class ShadowGoogleApiAvailability {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** Collects the connection callbacks and builds a {@link ConnectingClient}. */
    @Implements(GoogleApiClient.Builder.class)
    public static class ShadowGoogleApiClientBuilder {
        @RealObject
        private GoogleApiClient.Builder real;
        private final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<>();

        @Implementation
        protected GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks callback) {
            callbacks.add(callback);
            return real;
        }

        @Implementation
        protected GoogleApiClient build() {
            return new ConnectingClient(callbacks);
        }
    }

    /** FusedLocationApi (the library's implementation class) on the platform LocationManager. */
    @Implements(className = "com.google.android.gms.internal.location.zzbb")
    public static class ShadowFusedLocationApi {

        /** The newest last-known fix of the enabled providers, or null. */
        @Implementation
        protected Location getLastLocation(GoogleApiClient client) {
            Location best = null;
            for (String provider : locationManager().getProviders(true)) {
                Location l = locationManager().getLastKnownLocation(provider);
                best = l != null && (best == null || l.getTime() > best.getTime()) ? l : best;
            }
            return best;
        }

        /** Fixes of every enabled provider, a cached one first, until the request's update count is reached. */
        @Implementation
        protected PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                               final LocationListener listener) {
            final LocationManager manager = locationManager();
            final int max = request.getMaxUpdates();
            android.location.LocationListener bridge = new android.location.LocationListener() {
                private int delivered;

                @Override
                public void onLocationChanged(Location location) {
                    if (delivered < max) {
                        delivered++;
                        listener.onLocationChanged(location);
                    }
                    if (delivered >= max) {
                        manager.removeUpdates(this);
                    }
                }
            };
            for (String provider : manager.getProviders(true)) {
                manager.requestLocationUpdates(provider, 0, 0, bridge, Looper.getMainLooper());
            }
            final Location cached = getLastLocation(client);
            if (cached != null) {
                new Handler(Looper.getMainLooper()).post(() -> bridge.onLocationChanged(cached));
            }
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        private static LocationManager locationManager() {
            return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        }
    }

    /** A client whose connect() reports onConnected on the main looper, as Play services does once bound. */
    public static final class ConnectingClient extends GoogleApiClient {
        private final List<ConnectionCallbacks> callbacks;
        private boolean connected;

        ConnectingClient(List<ConnectionCallbacks> callbacks) {
            this.callbacks = new ArrayList<>(callbacks);
        }

        @Override
        public void connect() {
            new Handler(Looper.getMainLooper()).post(() -> {
                connected = true;
                for (ConnectionCallbacks c : new ArrayList<>(callbacks)) {
                    c.onConnected(null);
                }
            });
        }

        @Override
        public void disconnect() {
            connected = false;
        }

        @Override
        public void reconnect() {
            disconnect();
            connect();
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public ConnectionResult blockingConnect() {
            connected = true;
            return ConnectionResult.RESULT_SUCCESS;
        }

        @Override
        public ConnectionResult blockingConnect(long time, TimeUnit unit) {
            return blockingConnect();
        }

        @Override
        public ConnectionResult getConnectionResult(Api<?> api) {
            return ConnectionResult.RESULT_SUCCESS;
        }

        @Override
        public PendingResult<Status> clearDefaultAccountAndReconnect() {
            reconnect();
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Override
        public boolean hasConnectedApi(Api<?> api) {
            return connected;
        }

        @Override
        public void registerConnectionCallbacks(ConnectionCallbacks c) {
            callbacks.add(c);
        }

        @Override
        public void unregisterConnectionCallbacks(ConnectionCallbacks c) {
            callbacks.remove(c);
        }

        @Override
        public boolean isConnectionCallbacksRegistered(ConnectionCallbacks c) {
            return callbacks.contains(c);
        }

        @Override
        public void registerConnectionFailedListener(OnConnectionFailedListener l) {
        }

        @Override
        public void unregisterConnectionFailedListener(OnConnectionFailedListener l) {
        }

        @Override
        public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener l) {
            return false;
        }

        @Override
        public void stopAutoManage(FragmentActivity activity) {
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }
    }
}
