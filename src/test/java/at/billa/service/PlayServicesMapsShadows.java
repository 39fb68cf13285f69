package at.billa.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzah;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IMapViewDelegate;
import com.google.android.gms.maps.internal.IProjectionDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.internal.zzad;
import com.google.android.gms.maps.internal.zzat;
import com.google.android.gms.maps.internal.zzav;
import com.google.android.gms.maps.internal.zzf;
import com.google.android.gms.maps.internal.zzi;
import com.google.android.gms.maps.internal.zzn;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's Google Maps. The served play-services-maps (19.x) draws nothing itself: MapView, MapsInitializer,
 * CameraUpdateFactory and BitmapDescriptorFactory get their delegates from the maps module of the Play services app,
 * which Robolectric has not, so getMapAsync never answers. This shadow takes the module's place at the library's one
 * entry to it (the creator lookup, internal class zzcc): its creator hands MapView a {@link HostMap} over which the
 * library's own GoogleMap, Marker, Projection and CameraUpdate classes run. The map keeps a camera (target and zoom
 * over the view's size, in Web Mercator as Google's map does), the markers and the listeners the app sets. Tests get
 * a MapView's map with {@link #map(View)} and act on it as the user does: pan, tap a marker, tap its info window.
 * Registered in src/test/resources/robolectric.properties.
 */
public final class PlayServicesMapsShadows {

    private PlayServicesMapsShadows() {
    }

    /** The maps module's creator (internal interface zzf): camera updates, bitmap descriptors and map views. */
    @Implements(className = "com.google.android.gms.maps.internal.zzcc")
    public static class ShadowMapsCreator {
        @Implementation
        protected static zzf zza(Context context, MapsInitializer.Renderer renderer) {
            return proxy(zzf.class, (name, a) -> {
                switch (name) {
                    case "zze": // CameraUpdateFactory's delegate: a camera update is a function of the map
                        return proxy(ICameraUpdateFactoryDelegate.class, (n, b) -> ObjectWrapper.wrap(cameraUpdate(n, b)));
                    case "zzj": // BitmapDescriptorFactory's delegate: a descriptor wraps what it was made from
                        return proxy(com.google.android.gms.internal.maps.zzi.class, (n, b) -> ObjectWrapper.wrap(b == null ? n : b[0]));
                    case "zzg": // a MapView's delegate
                        return new HostMap((Context) ObjectWrapper.unwrap((IObjectWrapper) a[0])).mapView;
                    default:
                        return null;
                }
            });
        }
    }

    private static Function<HostMap, CameraPosition> cameraUpdate(String name, Object[] a) {
        switch (name) {
            case "newCameraPosition":
                return map -> (CameraPosition) a[0];
            case "newLatLngBounds":
                return map -> map.fit((LatLngBounds) a[0], (Integer) a[1]);
            case "newLatLngZoom":
                return map -> new CameraPosition((LatLng) a[0], (Float) a[1], 0, 0);
            default:
                throw new UnsupportedOperationException("CameraUpdateFactory." + name);
        }
    }

    /** The map shown in the MapView (or in the view holding it). */
    public static HostMap map(View mapView) {
        if (mapView.getTag() instanceof HostMap) {
            return (HostMap) mapView.getTag();
        }
        for (int i = 0; mapView instanceof ViewGroup && i < ((ViewGroup) mapView).getChildCount(); i++) {
            HostMap map = map(((ViewGroup) mapView).getChildAt(i));
            if (map != null) {
                return map;
            }
        }
        return null;
    }

    /** One map: its view, camera, markers and the listeners set through GoogleMap. */
    public static final class HostMap {
        private final FrameLayout view;
        private final Handler main = new Handler(Looper.getMainLooper());
        private final List<HostMarker> markers = new ArrayList<>();
        private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
        private zzn cameraChange;
        private zzav markerClick;
        private zzad infoWindowClick;
        private zzi infoWindowAdapter;
        private HostMarker infoWindowOf;
        private View infoWindow;
        final IGoogleMapDelegate delegate = proxy(IGoogleMapDelegate.class, this::onMap);
        final IMapViewDelegate mapView = proxy(IMapViewDelegate.class, (name, a) -> {
            switch (name) {
                case "getView":
                    return ObjectWrapper.wrap(HostMap.this.view);
                case "getMap":
                    return delegate;
                case "getMapAsync": // the map is ready once the main thread runs again
                    main.post(() -> call(() -> ((zzat) a[0]).zzb(delegate)));
                    return null;
                default:
                    return null;
            }
        });

        HostMap(Context context) {
            view = new FrameLayout(context);
            view.setTag(this);
        }

        private Object onMap(String name, Object[] a) throws Exception {
            switch (name) {
                case "getCameraPosition":
                    return camera;
                case "moveCamera":
                case "animateCamera":
                    @SuppressWarnings("unchecked")
                    Function<HostMap, CameraPosition> update = (Function<HostMap, CameraPosition>) ObjectWrapper.unwrap((IObjectWrapper) a[0]);
                    move(update.apply(this));
                    return null;
                case "getProjection":
                    return proxy(IProjectionDelegate.class, (n, b) -> "getVisibleRegion".equals(n) ? visibleRegion() : null);
                case "getUiSettings":
                    return proxy(IUiSettingsDelegate.class, (n, b) -> null);
                case "addMarker":
                    HostMarker marker = new HostMarker((MarkerOptions) a[0]);
                    markers.add(marker);
                    return marker.delegate;
                case "clear":
                    markers.clear();
                    closeInfoWindow();
                    return null;
                case "setOnCameraChangeListener":
                    cameraChange = (zzn) a[0];
                    return null;
                case "setOnMarkerClickListener":
                    markerClick = (zzav) a[0];
                    return null;
                case "setOnInfoWindowClickListener":
                    infoWindowClick = (zzad) a[0];
                    return null;
                case "setInfoWindowAdapter":
                    infoWindowAdapter = (zzi) a[0];
                    return null;
                default:
                    return null;
            }
        }

        /** Moves the camera; the camera-change listener hears of it when the main thread runs again. */
        private void move(CameraPosition to) {
            camera = to;
            main.post(() -> call(() -> {
                if (cameraChange != null) {
                    cameraChange.zzb(camera);
                }
            }));
        }

        /** The user pans the map to that point, keeping the zoom. */
        public void panTo(double latitude, double longitude) {
            move(new CameraPosition(new LatLng(latitude, longitude), camera.zoom, 0, 0));
        }

        /** The markers on the map (shown or hidden), in the order they were added. */
        public List<MarkerOptions> markers() {
            List<MarkerOptions> out = new ArrayList<>();
            for (HostMarker m : markers) {
                out.add(m.options);
            }
            return out;
        }

        /** The user taps the marker with that snippet: unless the app's listener consumes the tap, the camera
         * centres on it and its info window opens. */
        public void tapMarker(String snippet) throws Exception {
            HostMarker marker = null;
            for (HostMarker m : markers) {
                marker = snippet.equals(m.options.getSnippet()) ? m : marker;
            }
            if (marker == null) {
                throw new AssertionError("no marker " + snippet + " in " + markers());
            }
            if (markerClick == null || !markerClick.zzb(marker.delegate)) {
                move(new CameraPosition(marker.options.getPosition(), camera.zoom, 0, 0));
                marker.showInfoWindow();
            }
        }

        /** The open info window's view (the app's adapter's, in a frame), or null. */
        public View infoWindow() {
            return infoWindow;
        }

        /** The user taps the open info window. */
        public void tapInfoWindow() throws Exception {
            if (infoWindowOf == null) {
                throw new AssertionError("no info window open");
            }
            if (infoWindowClick != null) {
                infoWindowClick.zzb(infoWindowOf.delegate);
            }
        }

        private void closeInfoWindow() {
            infoWindowOf = null;
            infoWindow = null;
        }

        private double worldPixels() {
            return 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
        }

        private VisibleRegion visibleRegion() {
            double cx = x(camera.target.longitude), cy = y(camera.target.latitude);
            double hw = view.getWidth() / 2.0 / worldPixels(), hh = view.getHeight() / 2.0 / worldPixels();
            LatLng sw = new LatLng(lat(cy + hh), lng(cx - hw)), ne = new LatLng(lat(cy - hh), lng(cx + hw));
            return new VisibleRegion(sw, new LatLng(sw.latitude, ne.longitude), new LatLng(ne.latitude, sw.longitude), ne,
                    new LatLngBounds(sw, ne));
        }

        /** The camera that shows the bounds with that padding (pixels) around them, as Google's map computes it. */
        CameraPosition fit(LatLngBounds bounds, int padding) {
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                throw new IllegalStateException("Map size can't be 0");
            }
            double west = x(bounds.southwest.longitude), dx = x(bounds.northeast.longitude) - west;
            dx = dx < 0 ? dx + 1 : dx;
            double south = y(bounds.southwest.latitude), north = y(bounds.northeast.latitude);
            double density = view.getResources().getDisplayMetrics().density;
            double scale = Math.min((view.getWidth() - 2 * padding) / dx, (view.getHeight() - 2 * padding) / (south - north));
            float zoom = (float) Math.max(2, Math.min(21, Math.log(scale / 256 / density) / Math.log(2)));
            return new CameraPosition(new LatLng(lat((south + north) / 2), lng(west + dx / 2)), zoom, 0, 0);
        }

        private static double x(double longitude) {
            return (longitude + 180) / 360;
        }

        private static double y(double latitude) {
            double phi = Math.toRadians(latitude);
            return 0.5 - Math.log(Math.tan(Math.PI / 4 + phi / 2)) / (2 * Math.PI);
        }

        private static double lng(double x) {
            return x * 360 - 180;
        }

        private static double lat(double y) {
            return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
        }

        /** A marker (internal interface zzah, the delegate of Marker; its members in the comments). */
        private final class HostMarker {
            final MarkerOptions options;
            final zzah delegate;

            HostMarker(MarkerOptions options) {
                this.options = options;
                this.delegate = proxy(zzah.class, (name, a) -> {
                    switch (name) {
                        case "zzj": // getPosition
                            return options.getPosition();
                        case "zzm": // getTitle
                            return options.getTitle();
                        case "zzl": // getSnippet
                            return options.getSnippet();
                        case "zzk": // getId
                            return "m" + System.identityHashCode(this);
                        case "zzI": // isVisible
                            return options.isVisible();
                        case "zzB": // setVisible
                            options.visible((Boolean) a[0]);
                            return null;
                        case "zzo": // remove
                            markers.remove(this);
                            if (infoWindowOf == this) {
                                closeInfoWindow();
                            }
                            return null;
                        case "zzD": // showInfoWindow
                            showInfoWindow();
                            return null;
                        case "zzn": // hideInfoWindow
                            if (infoWindowOf == this) {
                                closeInfoWindow();
                            }
                            return null;
                        case "zzH": // isInfoWindowShown
                            return infoWindowOf == this;
                        case "zzg": // hashCode
                            return System.identityHashCode(this);
                        case "zzE": // equals
                            return a[0] == HostMarker.this.delegate;
                        default:
                            return null;
                    }
                });
            }

            /** Opens this marker's info window: the adapter's own window, else its contents in a frame. */
            void showInfoWindow() throws Exception {
                if (!markers.contains(this) || !options.isVisible()) {
                    return;
                }
                infoWindowOf = this;
                View window = infoWindowAdapter == null ? null : (View) ObjectWrapper.unwrap(infoWindowAdapter.zzc(delegate));
                View contents = window != null || infoWindowAdapter == null ? null
                        : (View) ObjectWrapper.unwrap(infoWindowAdapter.zzb(delegate));
                if (window == null) {
                    FrameLayout frame = new FrameLayout(view.getContext());
                    if (contents != null) {
                        frame.addView(contents);
                    }
                    window = frame;
                }
                infoWindow = window;
            }
        }
    }

    private interface Call {
        void run() throws Exception;
    }

    private static void call(Call call) {
        try {
            call.run();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private interface Members {
        Object on(String name, Object[] args) throws Exception;
    }

    /** An implementation of the interface that answers through the handler; a null answer to a primitive is 0/false. */
    private static <T> T proxy(Class<T> type, Members members) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                switch (m.getName()) {
                    case "equals":
                        return self == a[0];
                    case "hashCode":
                        return System.identityHashCode(self);
                    default:
                        return type.getSimpleName() + "@host";
                }
            }
            Object r = members.on(m.getName(), a);
            return r == null && m.getReturnType().isPrimitive() && m.getReturnType() != void.class
                    ? Array.get(Array.newInstance(m.getReturnType(), 1), 0) : r;
        }));
    }
}
