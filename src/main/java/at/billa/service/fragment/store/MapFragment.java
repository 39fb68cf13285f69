/*
 * Hosts a Google MapView that shows store markers, used both as a multi-store map and as the
 * one-store map inside the details screen. The stores, a centre location and the one-store flag
 * come from the arguments. Once the map is ready, listeners are added and the camera is
 * positioned. Each camera change then adds markers for stores inside the visible region and drops
 * markers that leave it, caching them in visibleMarkers. When no centre is known, the camera
 * instead fits the bounds of all stores once the view has a size. Lifecycle calls are forwarded to
 * the MapView, and pause clears the map so resume can rebuild the markers.
 */
package at.billa.service.fragment.store;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.service.activity.NavigationContainer;
import at.billa.service.fragment.TrackingFragment;
import at.billa.service.fragment.UpdateableFragment;
import at.billa.service.importer.store.StoreHelper;
import at.billa.service.importer.store.model.Store;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.L;

@SuppressLint("MissingPermission")
public class MapFragment extends TrackingFragment implements UpdateableFragment<Store> {
    /**
     * Zoom used whenever the camera is centred on mCurrentLocation.
     */
    private final float DEFAULT_ZOOM = 14.0f;
    /**
     * Below this zoom level the camera listener clears all markers instead of adding them.
     */
    private final int MAXIMAL_ZOOM_OUT = 12;
    private GoogleMap mGoogleMap;
    /**
     * Centre for the camera. Marker clicks and camera moves overwrite it, so a later resume
     * re-centres on the last viewed point rather than the original argument.
     */
    private Location mCurrentLocation;
    private List<Store> mStores;
    /**
     * True when the map is embedded in a store's details screen; it changes what an info-window
     * tap does.
     */
    private boolean mMapForOneStore = false;
    /**
     * The details screen's show/hide button, looked up in the activity; null when the host has no
     * such view.
     */
    private RelativeLayout showHideButton;
    /**
     * Keys are latitude and longitude joined by a comma, e.g. "48.2,16.3". Only stores at the same
     * position share one key.
     */
    private HashMap<String, Marker> visibleMarkers = new HashMap<>();

    /**
     * All three must be granted before the my-location layer is turned on.
     */
    String[] permissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            "com.google.android.providers.gsf.permission.READ_GSERVICES"
    };
    @InjectView(id = R.id.google_maps_view)
    private MapView googleMapView;

    public static Fragment newInstance(List<Store> storeList, Location location, boolean mapForOneStore) {
        final MapFragment mapFragment = new MapFragment();
        final Bundle arguments = new Bundle();
        // The list is copied into an ArrayList, because the Bundle stores parcelable lists only in
        // that type.
        arguments.putParcelableArrayList("STORES_LIST_KEY", new ArrayList<>(storeList));
        arguments.putParcelable("STORES_LOCATION_KEY", location);
        arguments.putBoolean("KEY_MAP_FOR_ONE_STORE", mapForOneStore);
        mapFragment.setArguments(arguments);
        return mapFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_google_maps, container, false);
        Injector.inject(view, this);
        showHideButton = (RelativeLayout) getActivity().findViewById(R.id.show_hide_info);
        mCurrentLocation = getArguments().getParcelable("STORES_LOCATION_KEY");
        mStores = getArguments().getParcelableArrayList("STORES_LIST_KEY");
        mMapForOneStore = getArguments().getBoolean("KEY_MAP_FOR_ONE_STORE");
        // MapView has to receive the fragment lifecycle calls itself, starting with onCreate here;
        // the overrides below forward onResume, onPause, onDestroy and onLowMemory too.
        googleMapView.onCreate(savedInstanceState);
        MapsInitializer.initialize(getActivity().getApplicationContext());

        googleMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (googleMap != null) {
                    mGoogleMap = googleMap;
                    // Turns off the built-in map toolbar and my-location button; routing and
                    // actions come from this app's own UI.
                    mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
                    mGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    addListeners();
                    if (getPermissionCheck()) {
                        mGoogleMap.setMyLocationEnabled(true);
                    }
                    // Positions the camera as soon as the map exists; the resulting camera change
                    // is what first adds markers.
                    setCameraPosition(mStores);
                }
            }
        });

        return view;
    }

    /**
     * Each checkSelfPermission result is PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so
     * OR-ing them stays 0 only if all are granted. For example 0 | 0 | -1 gives -1, and the method
     * returns false.
     */
    private boolean getPermissionCheck() {
        final boolean result;
        int permissionCheck = 0;
        for (String permission : permissions) {
            permissionCheck = permissionCheck | ContextCompat.checkSelfPermission(getActivity(), permission);
        }
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("STORES_LOCATION_KEY", mCurrentLocation);
        super.onSaveInstanceState(outState);
    }

    private void addListeners() {
        if (mGoogleMap != null) {
            mGoogleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    return getInfoMarkerLayout(marker);
                }
            });

            mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    mCurrentLocation.setLatitude(marker.getPosition().latitude);
                    mCurrentLocation.setLongitude(marker.getPosition().longitude);
                    // Returning false lets the map do its default click handling, which centres on
                    // the marker and opens its info window.
                    return false;
                }
            });

            mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    if (cameraPosition != null) {
                        // Zoomed out past the limit, both the map and the marker cache are cleared
                        // together so the cache never holds removed markers. Otherwise markers are
                        // added for the current view, provided there are stores and a location.
                        if (cameraPosition.zoom < MAXIMAL_ZOOM_OUT && mGoogleMap != null) {
                            mGoogleMap.clear();
                            visibleMarkers.clear();
                        } else if (mStores != null && !mStores.isEmpty() && mCurrentLocation != null) {
                            addItemsToMap();
                        }
                        if (mCurrentLocation != null) {
                            mCurrentLocation.setLatitude(cameraPosition.target.latitude);
                            mCurrentLocation.setLongitude(cameraPosition.target.longitude);
                        }
                    }
                }
            });

            mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    final Fragment newFragment;
                    // In the one-store map a tap on the info window clicks the details screen's
                    // show/hide button. Otherwise the store is found by the marker's position key
                    // and a details screen replaces the current content.
                    if (mMapForOneStore) {
                        //open/close List view with info
                        if (showHideButton != null) {
                            showHideButton.callOnClick();
                        }
                    } else {
                        // The key is built the same way addItemsToMap stores it on the store,
                        // latitude and longitude joined by a comma.
                        final Store store = findStoreForMarkerId(marker.getPosition().latitude + "," + marker.getPosition().longitude);
                        newFragment = DetailsStoreFragment.newInstance(store);
                        ((NavigationContainer) getActivity()).replaceContent(newFragment, true);
                    }
                }
            });
        }
    }

    /**
     * Linear search for the first store whose stored lat/long key equals the given string; returns
     * null when none matches.
     */
    public Store findStoreForMarkerId(String latLang) {
        Store result = null;
        for (Store store : mStores) {
            if (store.getLatLang().equals(latLang)) {
                result = store;
                break;
            }
        }
        return result;
    }

    /**
     * Builds the info-window contents: a bold title and snippet stacked vertically, followed by an
     * icon 30 px to their right.
     */
    private LinearLayout getInfoMarkerLayout(Marker marker) {
        LinearLayout info = new LinearLayout(getActivity());
        info.setOrientation(LinearLayout.HORIZONTAL);
        info.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout textInfo = new LinearLayout(getActivity());
        textInfo.setOrientation(LinearLayout.VERTICAL);

        final TextView title = new TextView(googleMapView.getContext());
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.LEFT);
        title.setTypeface(null, Typeface.BOLD);
        title.setText(marker.getTitle());

        final TextView snippet = new TextView(googleMapView.getContext());
        snippet.setTextColor(Color.BLACK);
        snippet.setTypeface(null, Typeface.BOLD);
        snippet.setText(marker.getSnippet());

        textInfo.addView(title);
        textInfo.addView(snippet);
        info.addView(textInfo);

        final ImageView infoIcon = new ImageView(getActivity());
        infoIcon.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_billa));
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(30, 0, 0, 0);
        infoIcon.setLayoutParams(params);

        info.addView(infoIcon);

        return info;
    }

    @Override
    public void onResume() {
        super.onResume();
        googleMapView.onResume();
        // Re-enables the my-location layer that onPause switched off, and re-centres the camera so
        // the camera listener rebuilds the markers that onPause cleared.
        if (mGoogleMap != null && getPermissionCheck()) {
            mGoogleMap.setMyLocationEnabled(true);
        }
        setCameraPosition(mStores);

    }

    @Override
    public void onPause() {
        // Markers and the my-location layer are dropped while paused. The SecurityException catch
        // covers a location permission that was withdrawn while the map was showing.
        visibleMarkers.clear();
        if (mGoogleMap != null) {
            mGoogleMap.clear();
            try {
                mGoogleMap.setMyLocationEnabled(false);
            } catch (SecurityException e) {
                L.w(e);
            }
        }
        super.onPause();
        googleMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the map reference makes later callbacks, such as update or showDefault, skip
        // map work after destruction.
        mGoogleMap = null;
        googleMapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        googleMapView.onLowMemory();
    }

    @Override
    public void update(final List<Store> data, final Object... attr) {
        mCurrentLocation = (Location) attr[0];
        if (mGoogleMap != null) {
            // The clear is posted to the UI thread, so update may be called from another thread;
            // the cache is cleared right away.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mGoogleMap.clear();
                }
            });

        }
        visibleMarkers.clear();
        setCameraPosition(data);
    }

    /**
     * With a centre known, the store list is replaced by data and the camera moves to the centre
     * at DEFAULT_ZOOM. Without one, the camera shows the bounds of all stores, waiting for a
     * non-zero view width first. Bounds-based camera updates need a laid-out map size.
     */
    private void setCameraPosition(List<Store> data) {
        if (mCurrentLocation != null) {
            mStores = data;

            final CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude()))
                    .zoom(DEFAULT_ZOOM)
                    .build();
            if (mGoogleMap != null) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        } else {
            // if the map is not rendered we wait for it!
            if (googleMapView.getWidth() != 0) {
                showDefault();
            } else {
                googleMapView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (googleMapView.getWidth() != 0) {
                            showDefault();

                            // The pre-draw listener removes itself once it has fired with a real
                            // width, so the bounds are applied only once; returning true lets each
                            // draw go ahead.
                            googleMapView.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Fits the camera to the rectangle spanned by the extreme store coordinates that StoreHelper
     * reports, with 10 px padding.
     */
    private void showDefault() {
        if (mGoogleMap != null) {
            final StoreHelper.StoreBounds bounds = StoreHelper.getInstance(getContext()).getBounds();
            final LatLngBounds llb = LatLngBounds.builder()
                    .include(new LatLng(bounds.maxlat, bounds.maxLong))
                    .include(new LatLng(bounds.minLat, bounds.minLong))
                    .build();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(llb, 10));
                }
            });
        }
    }

    /**
     * Hides cached markers without removing them, so showVisibleMarkers can bring back the same
     * markers.
     */
    public void hideVisibleMarkers() {
        for (Map.Entry<String, Marker> stringMarkerEntry : visibleMarkers.entrySet()) {
            Marker value = stringMarkerEntry.getValue();
            value.setVisible(false);
        }
    }

    public void showVisibleMarkers() {
        for (Map.Entry<String, Marker> stringMarkerEntry : visibleMarkers.entrySet()) {
            final Marker marker = stringMarkerEntry.getValue();
            marker.setVisible(true);
            // Each marker's info window is opened 100 ms after it becomes visible, giving the map
            // a moment after setVisible.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    marker.showInfoWindow();
                }
            }, 100);
        }
    }

    /**
     * Reads the visible region once, then, for each store inside it without a cached marker, posts
     * marker creation to the UI thread. Stores outside it lose their marker and cache entry. With
     * one store in the list, its info window opens at once.
     */
    private void addItemsToMap() {
        if (mGoogleMap != null) {
            final LatLngBounds bounds = mGoogleMap.getProjection().getVisibleRegion().latLngBounds;
            for (final Store item : mStores) {
                if (bounds.contains(new LatLng(item.getLatitude(), item.getLongitude()))) {

                    if (!visibleMarkers.containsKey(item.getLatLang())) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Marker marker = mGoogleMap.addMarker(getMarkerForItem(item));
                                if (mStores.size() == 1) {
                                    marker.showInfoWindow();
                                }
                                String latLang = marker.getPosition().latitude + "," + marker.getPosition().longitude;
                                // Writes the marker-position key back onto the store, so later
                                // cache lookups and findStoreForMarkerId match the key used in
                                // visibleMarkers.
                                item.setLagLang(latLang);
                                visibleMarkers.put(latLang, marker);
                            }
                        });
                    }
                } else {
                    if (visibleMarkers.containsKey(item.getLatLang())) {
                        visibleMarkers.get(item.getLatLang()).remove();
                        visibleMarkers.remove(item.getLatLang());
                    }
                }
            }
        }
    }

    /**
     * Marker title is zip and city, for example "1010 Wien", with the street as snippet; these
     * feed getInfoMarkerLayout.
     */
    private MarkerOptions getMarkerForItem(final Store store) {
        MarkerOptions marker = new MarkerOptions()
                .position(new LatLng(store.getLatitude(), store.getLongitude()))
                .title(store.getZipCode() + " " + store.getCity())
                .snippet(store.getStreet());
        marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_icon));
        return marker;
    }
}
