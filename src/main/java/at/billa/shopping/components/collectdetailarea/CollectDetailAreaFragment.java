/*
 * Shows pickup distributors as markers on a Google map, lets the user pick one by tapping a marker
 * and confirm it with the select button, and centres the map on the device location when nothing
 * is preselected. onViewCreated reads the distributors, the stored confirmed distributor and any
 * saved or preset selection, then requests the map. onMapReady builds one marker per distributor,
 * tagged with its list index so markers and distributors stay parallel. The icon methods repaint
 * markers from the selected and confirmed index fields. Confirming hands the distributor to
 * DeliveryController, which answers through finishWithResult or showError.
 */
package at.billa.shopping.components.collectdetailarea;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import at.billa.service.R;
import at.billa.shopping.BaseFragment;
import at.billa.shopping.api.response.DistributorVO;
import at.billa.shopping.components.general.CollectionType;
import at.billa.shopping.components.general.helper.LocationPermissionHelper;
import at.billa.shopping.components.general.helper.PlayServicesChecker;
import at.billa.shopping.components.general.helper.ViewStateHelper;
import at.billa.shopping.components.general.ui.BillaLoadingView;
import at.billa.shopping.components.general.ui.BillaStatusView;
import at.billa.shopping.controller.DeliveryController;
import at.billa.shopping.extensions.ContextExtensions;
import at.billa.shopping.logger.Logger;
import at.billa.shopping.sharedprefs.UserSharedPreferences;
import at.billa.shopping.utils.checks.Checks;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

public class CollectDetailAreaFragment extends BaseFragment
            implements OnMapReadyCallback, DeliveryController.Listener,
                GoogleApiClient.ConnectionCallbacks {
    /**
     * Zoom level used both when centring on a preselected distributor and on the device location.
     */
    public static final Float DEFAULT_ZOOM = 12.0f;
    private static final String BUNDLE_LAST_CLICKED_MARKER_INDEX = "BUNDLE_LAST_CLICKED_MARKER_INDEX";

    @BindView(R.id.google_map_view) public MapView mGoogleMapView;
    @BindView(R.id.select_button) public Button mSelectButton;
    @BindView(R.id.selected_hint) public TextView mSelectedHint;
    @BindView(R.id.zip_city) public TextView mZipAndCity;
    @BindView(R.id.street) public TextView mStreet;
    @BindView(R.id.display_name) public TextView mDisplayName;
    @BindView(R.id.info_container) public ViewGroup mInfoContainer;
    @BindView(R.id.id_locate_me) public FloatingActionButton mLocateMeButton;

    @BindView(R.id.billa_loading_view) public BillaLoadingView mBillaLoadingView;
    @BindView(R.id.billa_status_view) public BillaStatusView mBillaStatusView;
    @BindView(R.id.content_container) public ViewGroup mContentContainer;

    public GoogleMap map;
    public UserSharedPreferences storeSettings;
    public DeliveryController distributorController;
    /**
     * Parallel to distributors: the marker at position i belongs to distributors.get(i) and
     * carries i as its tag. Null until onMapReady runs.
     */
    public List<Marker> markers;
    public AlertDialog noGpsDialog;
    public AlertDialog gpsOffDialog;
    public List<DistributorVO> distributors;
    /**
     * The distributor the user tapped or that was passed in; it drives the info panel.
     * confirmedDistributor is the one actually chosen, first loaded from UserSharedPreferences and
     * then set by the select button.
     */
    public DistributorVO selectedDistributor;
    public DistributorVO confirmedDistributor;
    /**
     * Both indices use NO_INDEX (-1) when no marker matches, and every icon method checks for it
     * before indexing into markers.
     */
    public int selectedMarkerIndex = NO_INDEX;
    public int confirmedMarkerIndex = NO_INDEX;
    public GoogleApiClient apiClient;
    public ViewStateHelper viewStateHelper;
    private static final int NO_INDEX = -1;
    private static final String BUNDLE_GOOGLE_MAP_VIEW_BUNDLE = "BUNDLE_GOOGLE_MAP_VIEW_BUNDLE";
    private static final String BUNDLE_CLICKED_CLICK_AND_COLLECT_AREA = "BUNDLE_CLICKED_CLICK_AND_COLLECT_AREA";
    private static final String BUNDLE_CLICK_AND_COLLECT_AREAS = "BUNDLE_CLICK_AND_COLLECT_AREAS";
    private static final String BUNDLE_TYPE = "BUNDLE_TYPE";

    /**
     * Four marker looks: mapIcon for an ordinary distributor, mapSelectedIcon for the confirmed
     * one when not tapped, pinIcon for the tapped one, and pinCheckedIcon when the tapped one is
     * also confirmed.
     */
    public BitmapDescriptor mapIcon;
    public BitmapDescriptor mapSelectedIcon;
    public BitmapDescriptor pinIcon;
    public BitmapDescriptor pinCheckedIcon;

    /**
     * Creates a new instance of the fragment
     * @param clickAndCollectAreas List of click and collect areas that should be shown on the map, never {@code null}
     * @param clickedArea The clicked collect area, may be {@code null}
     * @return A new instance of the fragment
     */
    public static CollectDetailAreaFragment newInstance(CollectionType collectionType, @NonNull List<DistributorVO> clickAndCollectAreas, @Nullable DistributorVO clickedArea) {
        // The list is copied into an ArrayList because Bundle stores parcelable lists only as
        // ArrayList. The clicked area uses the same key that onSaveInstanceState writes, so
        // onViewCreated reads the initial selection and the restored selection the same way.
        Checks.checkNotNull(clickAndCollectAreas);

        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_TYPE, collectionType);
        bundle.putParcelableArrayList(BUNDLE_CLICK_AND_COLLECT_AREAS, new ArrayList<>(clickAndCollectAreas));
        if (clickedArea != null)
            bundle.putParcelable(BUNDLE_CLICKED_CLICK_AND_COLLECT_AREA, clickedArea);
        CollectDetailAreaFragment fragment = new CollectDetailAreaFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void trackScreen() {
        getTracker().sendScreenView(getAnalyticsScreenName());
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;

        UiSettings uiSettings = this.map.getUiSettings();
        uiSettings.setMapToolbarEnabled(false);
        this.map.getUiSettings().setMyLocationButtonEnabled(false);

        // Runs after onViewCreated has filled distributors, because getMapAsync is only called at
        // the end of it. Markers are rebuilt from scratch each time the map becomes ready.
        markers = new ArrayList<>();
        int index = 0;
        for (DistributorVO distributorVO : distributors) {
            LatLng position = new LatLng(
                    distributorVO.getStoreLatitude(),
                    distributorVO.getStoreLongitude());

            GoogleMap mapLocal = this.map;
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(position);
            Marker marker = mapLocal.addMarker(markerOptions);
            marker.setTag(index);
            markers.add(marker);

            // Only the preselected distributor moves the camera; if none matches, the camera stays
            // where it was until moveCameraToCurrentLocation acts.
            if (isSelected(distributorVO)) {
                this.map.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(position, DEFAULT_ZOOM));
            }

            // Recomputes selectedMarkerIndex from the distributor itself, so a restored index is
            // replaced by the position of the matching distributor in the current list.
            if(null != selectedDistributor && selectedDistributor.equals(distributorVO))
            {
                selectedMarkerIndex = index;
            }
            index++;
        }

        mapIcon = ContextExtensions.getMarkerIcon(getContext(), R.drawable.ic_maps, 1.0f);
        mapSelectedIcon = ContextExtensions.getMarkerIcon(getContext(), R.drawable.ic_maps_selected, 1.0f);
        pinIcon = ContextExtensions.getMarkerIcon(getContext(), R.drawable.ic_pin_billa, 1.0f);
        pinCheckedIcon = ContextExtensions.getMarkerIcon(getContext(), R.drawable.ic_pin_billa_checked, 1.0f);

        this.map.setOnMarkerClickListener(this::onMarkerClick);
        // Icons are created after all markers exist, and updateMarkerIcons then paints every
        // marker and raises the selected one to a pin.
        updateMarkerIcons();

        if(null == selectedDistributor) {
            moveCameraToCurrentLocation();
        }
    }

    public final String getAnalyticsScreenName() {
        // Falls back to the click-and-collect name when there are no arguments; any stored type
        // other than CLICK_AND_COLLECT, including a missing one, yields the drive-in name.
        String screen_name = "Click&Collect:Abholdetails";
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            CollectionType type = ((CollectionType) bundle.getSerializable(BUNDLE_TYPE));
            if (type == CollectionType.CLICK_AND_COLLECT)
                screen_name = "Click&Collect:Abholdetails";
            else
                screen_name = "Drive_In:Abholdetails";
        }

        return screen_name;
    }

    private boolean onMarkerClick(Marker marker) {
        // The tag is the list index set in onMapReady, so it maps the marker straight back to its
        // distributor.
        int index = (Integer)marker.getTag();

        selectedDistributor = distributors.get(index);
        updateSelectionInfo();

        // Order matters: the new marker is raised to a pin, then resetPreviousMarker reads the
        // still-old selectedMarkerIndex to flatten the prior one, and only then is the index
        // replaced. For example, with index 3 selected and marker 7 tapped, marker 7 becomes a pin
        // and marker 3 goes back to its map icon.
        highlightMarker(index);

        resetPreviousMarker(index);

        selectedMarkerIndex = index;

        // Returning false lets the map run its default marker-click behaviour.
        return false;
    }

    public final boolean isSelected(DistributorVO clickAndCollectArea) {
        Checks.checkNotNull(clickAndCollectArea);

        return null != selectedDistributor && selectedDistributor.equals(clickAndCollectArea);
    }

    public final boolean isConfirmed(DistributorVO clickAndCollectArea) {
        Checks.checkNotNull(clickAndCollectArea);

        return null != confirmedDistributor && confirmedDistributor.equals(clickAndCollectArea);
    }

    /**
     * Besides repainting, this scan is what sets confirmedMarkerIndex. If the confirmed
     * distributor is not in the list, the field keeps its previous value, so callers that want a
     * fresh result reset it first.
     */
    public final void updateMarkerIcons() {
        for (int index = 0; index < markers.size(); index++) {
            Marker marker = markers.get(index);
            if (isConfirmed(distributors.get(index))) {
                confirmedMarkerIndex = index;
                marker.setIcon(mapSelectedIcon);
                // Anchor (0.5, 0.5) centres the round map icon on the position; the pin variants
                // below anchor at the bottom edge (v = 1.0) so the tip marks the location.
                marker.setAnchor(0.5f, 0.5f);
            }
            else
            {
                marker.setIcon(mapIcon);
                marker.setAnchor(0.5f, 0.5f);
            }
        }
        if (selectedMarkerIndex != NO_INDEX)
        {
            highlightMarker(selectedMarkerIndex);
        }
    }

    public final void highlightMarker(int index)
    {
        Marker marker = markers.get(index);
        if (isConfirmed(distributors.get(index))) {
            marker.setIcon(pinCheckedIcon);
            marker.setAnchor(0.26415f, 1.0f);
        }
        else
        {
            marker.setIcon(pinIcon);
            marker.setAnchor(0.5f, 1.0f);
        }
    }

    public final void resetPreviousMarker(int index)
    {
        // Skipped when nothing was selected yet or the same marker is tapped again, so a repeated
        // tap keeps its pin.
        if (selectedMarkerIndex != NO_INDEX && selectedMarkerIndex != index)
        {
            Marker previousMarker = markers.get(selectedMarkerIndex);

            if (isConfirmed(distributors.get(selectedMarkerIndex))) {
                previousMarker.setIcon(mapSelectedIcon);
                previousMarker.setAnchor(0.5f, 0.5f);
            }
            else
            {
                previousMarker.setIcon(mapIcon);
                previousMarker.setAnchor(0.5f, 0.5f);
            }
        }
    }

    public final void resetConfirmedMarker()
    {
        // Leaves the marker alone when the newly confirmed one is the same marker, since
        // highlightConfirmedMarker has just given it the checked pin.
        if (confirmedMarkerIndex != NO_INDEX && selectedMarkerIndex != confirmedMarkerIndex)
        {
            Marker previousMarker = markers.get(confirmedMarkerIndex);
            previousMarker.setIcon(mapIcon);
            previousMarker.setAnchor(0.5f, 0.5f);
        }
    }

    public final void highlightConfirmedMarker()
    {
        // Markers are null until the map is ready, and a selection restored before then may have
        // no marker yet.
        if (markers == null || selectedMarkerIndex == NO_INDEX) {
            return;
        }
        Marker marker = markers.get(selectedMarkerIndex);
        marker.setIcon(pinCheckedIcon);
        marker.setAnchor(0.26415f, 1.0f);
    }

    public final void updateSelectionInfo() {
        // equals is called on the selected side, so a null confirmedDistributor simply means the
        // select button is shown.
        if (selectedDistributor != null && selectedDistributor.equals(confirmedDistributor)) {
            mSelectButton.setVisibility(View.GONE);
            mSelectedHint.setVisibility(View.VISIBLE);
        } else {
            mSelectButton.setVisibility(View.VISIBLE);
            mSelectedHint.setVisibility(View.GONE);
        }

        if (selectedDistributor == null) {
            mInfoContainer.setVisibility(View.GONE);
        } else {
            if (selectedDistributor.isExternalPickup()) {
                mDisplayName.setVisibility(View.VISIBLE);
                mDisplayName.setText(selectedDistributor.getDistributorDisplayName());
            } else {
                mDisplayName.setVisibility(View.GONE);
            }

            // Zip and city are joined by one space, e.g. "1234" and "Town" give "1234 Town".
            mZipAndCity.setText(
                    selectedDistributor.getDistributorZIP() + " " + selectedDistributor.getDistributorCity());
            mStreet.setText(selectedDistributor.getDistributorStreet());
            mInfoContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the camera to the current location, whatever the permission result is.
     */
    public final void onLocationPermissionResult(Boolean hasPermission) {
      // Called once when the view is created and again for every locate-me click. The boolean is
      // ignored because moveCameraToCurrentLocation checks the permission again itself.
      moveCameraToCurrentLocation();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // A preselected distributor keeps the camera on its marker instead of jumping to the
        // device location.
        if (selectedDistributor == null) {
            moveCameraToCurrentLocation();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getComponent().inject(this);

        // The Google API client is needed for the fused location provider; without Play Services
        // the host activity is closed instead.
        if (PlayServicesChecker.isAvailable(getActivity())) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getContext());
            builder.addApi(LocationServices.API);
            apiClient = builder.build();
            apiClient.registerConnectionCallbacks(this);
        } else {
            Logger.logError(new Throwable("Open " + CollectDetailAreaFragment.class.getName() + " without Google Play Services."));
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collect_detail_area, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mGoogleMapView) {
            mGoogleMapView.onDestroy();
        }
        if (gpsOffDialog != null) {
            gpsOffDialog.dismiss();
        }
        if (noGpsDialog != null) {
            noGpsDialog.dismiss();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (null != mGoogleMapView) {
            mGoogleMapView.onLowMemory();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (null != mGoogleMapView) {
            mGoogleMapView.onPause();
        }
    }

    @Override
    public void onResume() {
        // The map view is resumed before the fragment's own resume, mirroring onPause, which
        // pauses it after super.
        if (null != mGoogleMapView) {
            mGoogleMapView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mGoogleMapView != null) {
            Bundle mapViewBundle = new Bundle();
            // The map view's state goes into its own nested bundle, which onViewCreated hands back
            // to mGoogleMapView.onCreate.
            mGoogleMapView.onSaveInstanceState(mapViewBundle);
            outState.putBundle(BUNDLE_GOOGLE_MAP_VIEW_BUNDLE, mapViewBundle);
        }
        if (selectedDistributor != null) {
          outState.putParcelable(BUNDLE_CLICKED_CLICK_AND_COLLECT_AREA, selectedDistributor);
        }
        outState.putInt(BUNDLE_LAST_CLICKED_MARKER_INDEX, selectedMarkerIndex);
    }

    @OnClick(R.id.select_button)
    public void onSelectButtonClick() {
        if (selectedDistributor == null) {
            return;
        }
        // confirmedDistributor is set at once, before the controller answers. showError reverts it
        // to the stored value if the request fails, and finishWithResult closes the screen on
        // success.
        viewStateHelper.showLoading();
        distributorController.selectDistributor(selectedDistributor, this, getTrackingContext());
        confirmedDistributor = selectedDistributor;

        // Uses the selected index to draw the checked pin, then flattens the old confirmed marker
        // using the not yet updated confirmedMarkerIndex. For example, with 2 confirmed and 5
        // selected, marker 5 gets the checked pin, marker 2 the plain icon, and
        // confirmedMarkerIndex becomes 5.
        highlightConfirmedMarker();

        resetConfirmedMarker();

        confirmedMarkerIndex = selectedMarkerIndex;
    }

    @Override
    public void onStart() {
        // The client is connected only while the fragment is started; onConnected may then move
        // the camera once location is available.
        apiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        apiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mBillaStatusView.setOnClickButtonListenerLegacy(this::onStatusButtonClick);

        RxPermissions rxPermissions = new RxPermissions(getActivity());
        // Requests location permission as soon as the view exists; each locate-me click passes
        // through ensure, which emits a grant result per click before the camera is moved.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
           .subscribe(this::onLocationPermissionResult);

        RxView.clicks(mLocateMeButton)
            .compose(rxPermissions.ensure(Manifest.permission.ACCESS_FINE_LOCATION))
            .subscribe(this::onLocationPermissionResult);

        viewStateHelper = new ViewStateHelper(mContentContainer, mBillaLoadingView, mBillaStatusView);

        // initialize member fields
        Bundle arguments = getArguments();
        Bundle bundle = null;
        // distributors must be set here, before getMapAsync below, because onMapReady iterates
        // over it.
        distributors = arguments.getParcelableArrayList(BUNDLE_CLICK_AND_COLLECT_AREAS);
        confirmedDistributor = storeSettings.getConfirmedDistributor();

        if (savedInstanceState != null) {
            // On first creation bundle stays null and the map view starts without saved state;
            // after recreation the saved selection takes priority over the arguments.
            bundle = savedInstanceState.getBundle(BUNDLE_GOOGLE_MAP_VIEW_BUNDLE);
            selectedMarkerIndex = savedInstanceState.getInt(BUNDLE_LAST_CLICKED_MARKER_INDEX, NO_INDEX);
            selectedDistributor = savedInstanceState.getParcelable(BUNDLE_CLICKED_CLICK_AND_COLLECT_AREA);
        } else {
            if (arguments.containsKey(BUNDLE_CLICKED_CLICK_AND_COLLECT_AREA)) {
                selectedDistributor = arguments.getParcelable(BUNDLE_CLICKED_CLICK_AND_COLLECT_AREA);
            }
        }

        // Fills the info panel from the selection right away, before the map and its markers
        // exist.
        updateSelectionInfo();

        mGoogleMapView.onCreate(bundle);
        mGoogleMapView.getMapAsync(this);
    }

    // The status view's button retries the selection.
    private void onStatusButtonClick(View view) {
        onSelectButtonClick();
    }

    @Override
    public void finishWithResult() {
      // The activity may already be gone when the controller answers, so the result is only set
      // while attached.
      if (getActivity() != null) {
        getActivity().setResult(Activity.RESULT_OK, new Intent());
        getActivity().finish();
      }
    }

    @Override
    public void showError(Throwable throwable) {
      if (!isAdded()){
        return;
      }
      viewStateHelper.showError(throwable);
      // The selection was not stored, so the confirmed state goes back to the stored distributor.
      confirmedDistributor = storeSettings.getConfirmedDistributor();
      // Resetting confirmedMarkerIndex first lets updateMarkerIcons find it again from the
      // reverted distributor; before the map is ready there are no markers to repaint.
      if (markers != null) {
        confirmedMarkerIndex = NO_INDEX;
        updateMarkerIcons();
      }
    }

    private Unit showGpsOffDialogAndReturnNull() {
        showGpsOffDialog();
        // Adapts showGpsOffDialog to the Unit-returning callback that LocationPermissionHelper
        // expects.
        return null;
    }

    public final void showGpsOffDialog()
    {
        // Location checks can run several times in a row, so an already visible dialog is reused
        // rather than stacked.
        if (gpsOffDialog != null && gpsOffDialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle(R.string.click_and_collect_gps_off_title);
        builder.setMessage(R.string.click_and_collect_gps_off_content);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.turn_on, this::openLocationSettings);
        builder.setNegativeButton(R.string.close, (dialog, d) -> dialog.cancel());

        gpsOffDialog = builder.create();
        gpsOffDialog.show();
    }

    private void openLocationSettings(DialogInterface dialog, int which)
    {
        // Opens the system location settings so the user can turn location services on.
        Intent locationOptionsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(locationOptionsIntent);
    }

    public final void showNoGpsDialog()
    {
        if (noGpsDialog != null && noGpsDialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.click_and_collect_no_gps_title));
        builder.setMessage(R.string.click_and_collect_no_gps_content);
        builder.setCancelable(false);
        builder.setNegativeButton(getString(R.string.close), (dialog, d) -> dialog.cancel());

        noGpsDialog = builder.create();
        noGpsDialog.show();
    }

    public void moveCameraToCurrentLocation()
    {
        FragmentActivity activity = getActivity();
        // Does nothing until the map is ready and the fragment is attached; the calls from
        // onMapReady and onConnected cover the later moment.
        if (map != null && activity != null) {
            boolean hasPermission = LocationPermissionHelper.ensureLocationPermission(activity, apiClient, this::showGpsOffDialogAndReturnNull);
            if (hasPermission) {
                Location currentLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                // A null last known location means no fix is available yet, so the user is told
                // instead of moving the camera.
                if (currentLocation == null) {
                    showNoGpsDialog();
                } else {
                    map.setMyLocationEnabled(true);
                    LatLng convertedCurrentLocation = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(convertedCurrentLocation, DEFAULT_ZOOM));
                }
            }
        }
    }
}
