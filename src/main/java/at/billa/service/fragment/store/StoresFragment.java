/*
 * Shows the store list in a tabbed view pager. The list comes from a loader, and the current
 * device location from Google location services is passed along with it. In onCreateView the
 * location client starts connecting, the adapter and toolbar are built, and the loader is started.
 * Each onResume runs a background store update and then forces the loader to reload.
 * onLoadFinished pushes the stores to the adapter and toolbar, and onConnected re-pushes them once
 * a location is known. The parking and electro filter switches are saved in the "UserData"
 * preferences, handed to the loader, and trigger a reload.
 */
package at.billa.service.fragment.store;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import at.billa.service.R;
import at.billa.service.activity.NavigationContainer;
import at.billa.service.googleservice.LocationTask;
import at.billa.service.importer.store.StoreHelper;
import at.billa.service.importer.store.model.Store;
import at.billa.service.importer.store.task.StoreGetterTask;
import at.billa.service.importer.vtc.UpdateTimes;
import at.billa.service.loader.StoresLoader;
import at.billa.service.utils.ConnectivityUtils;
import at.billa.service.utils.UIUtils;
import at.billa.service.view.StoresToolbar;
import at.billa.service.view.ToggleTabViewPageNavigator;
import at.billa.service.view.adapter.StoresSectionsPagerAdapter;

import bolts.Continuation;
import bolts.Task;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.util.L;

/**
 * Suppresses the permission lint for the getLastLocation call in onConnected, which runs without a
 * runtime permission check in this class.
 */
@SuppressLint("MissingPermission")
public class StoresFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private ViewPager mViewPager;
    private StoresSectionsPagerAdapter mSectionsPagerAdapter;
    private GoogleApiClient mGoogleApiClient;
    private LoaderManager.LoaderCallbacks<List<Store>> mCallback;
    /**
     * Last list delivered by the loader; null until the first onLoadFinished, and updateStores
     * skips work while it is null.
     */
    private List<Store> mStores;
    /**
     * Null until onConnected or the LocationTask fallback supplies a fix.
     */
    private Location mLocation;
    /**
     * Filter flags mirror the "UserData" preferences and are sent to the loader on every switch
     * change.
     */
    private boolean mHasParking;
    private boolean mHasElectro;
    private StoresToolbar mToolbar;

    private LinearLayout mFilterLayout;
    private FloatingActionButton mFab;
    private SwitchCompat mParkingSwitch;
    private SwitchCompat mElectroSwitch;
    private View mDivider;

    /**
     * One loader instance, used both by onCreateLoader and as the result of initLoader.
     */
    private StoresLoader storesLoader;
    private StoreGetterTask storeGetterTask;

    private UpdateTimes updateTimes;

    @InjectDependency
    private StoreHelper mStoreHelper;
    @InjectDependency
    private Picasso picasso;


    /**
     * An empty arguments bundle is always attached so onPause and onLoadFinished can store and
     * read "query" without a null check.
     */
    public static Fragment newInstance() {
        Fragment fragment = new StoresFragment();

        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CoordinatorLayout root = (CoordinatorLayout) inflater.inflate(R.layout.fragment_stores, container, false);
        // Dependencies are injected first, because later steps and the loaders may rely on them.
        Injector.inject(getActivity(), this);
        updateTimes = UpdateTimes.getInstance(getActivity());
        storeGetterTask = new StoreGetterTask(getActivity().getApplicationContext());
        // connect() is asynchronous, so mLocation is normally still null when the adapter is built
        // below.
        buildGoogleApiClient();


        mViewPager = (ViewPager) root.findViewById(R.id.stores_container);


        ToggleTabViewPageNavigator navigator = (ToggleTabViewPageNavigator) root.findViewById(R.id.stores_navigator);
        mSectionsPagerAdapter = new StoresSectionsPagerAdapter(getChildFragmentManager(), mLocation);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        navigator.setViewPager(mViewPager);

        ((NavigationContainer)getActivity()).addIgnoredView(mViewPager);

        // Starts with an empty list; onLoadFinished replaces it with the loaded stores.
        mToolbar = new StoresToolbar(this, new ArrayList<Store>());
        mFilterLayout = (LinearLayout) root.findViewById(R.id.fl_filter);
        mParkingSwitch = (SwitchCompat) root.findViewById(R.id.sw_filter_parking);
        mElectroSwitch = (SwitchCompat) root.findViewById(R.id.sw_filter_electro);
        mFab = (FloatingActionButton) root.findViewById(R.id.filter_fab);
        mDivider = root.findViewById(R.id.filter_toolbar_divider);

        // The callback must exist before initLoader, which calls onCreateLoader through it.
        setCallback();


        // The cast holds because onCreateLoader returns getStoresLoader(). The same id is used for
        // every reload and for destroyLoader.
        storesLoader = (StoresLoader) getActivity().getSupportLoaderManager().initLoader(700906828, null, mCallback);
        return root;
    }

    /**
     * Called from onResume with getView(), so it does nothing when no view is attached. The panel,
     * divider and FAB start hidden on every resume.
     */
    private void setUpFilterView(View root){
        if (root == null || !(root instanceof CoordinatorLayout)) {
            return;
        }
        loadFilter();
        mParkingSwitch.setChecked(mHasParking);
        mParkingSwitch.setOnCheckedChangeListener(this);
        mElectroSwitch.setChecked(mHasElectro);
        mElectroSwitch.setOnCheckedChangeListener(this);
        mFilterLayout.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);
        mFab.setVisibility(View.GONE);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFilterView();
            }
        });
    }


    private void loadFilter() {
        // Mode 0 is MODE_PRIVATE, and both flags default to false when never saved.
        SharedPreferences prefs = getActivity().getSharedPreferences("UserData", 0);
        mHasParking = prefs.getBoolean("stores_filter_has_parking", false);
        mHasElectro = prefs.getBoolean("stores_filter_has_electro", false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("UserData", 0).edit();
        // The sender is matched by view id, so only the flag of the switch that changed is updated
        // and saved.
        if (buttonView.getId() == mParkingSwitch.getId()) {
            mHasParking = isChecked;
            editor.putBoolean("stores_filter_has_parking", mHasParking);
        } else if (buttonView.getId() == mElectroSwitch.getId()) {
            mHasElectro = isChecked;
            editor.putBoolean("stores_filter_has_electro", mHasElectro);
        }
        // apply() writes to disk asynchronously, but the fields are already updated, so the reload
        // below uses the new values.
        editor.apply();
        // Both flags are always passed to the loader, for example parking=true and electro=false,
        // before the forced reload.
        getStoresLoader().setData(mHasParking, mHasElectro);
        getActivity().getSupportLoaderManager().getLoader(700906828).forceLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        setUpFilterView(getView());
        // continueWith runs whether the update succeeded or failed, so the loader reloads and the
        // update time is recorded in both cases.
        storeGetterTask.updateAllStores().continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                getActivity().getSupportLoaderManager().getLoader(700906828).forceLoad();
                updateTimes.updateLastupdateStores();
                return null;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the toolbar query in the arguments so onLoadFinished can restore it after the next
        // load.
        getArguments().putString("query", mToolbar.getQuery());
        // The listener is cleared here and attached again by setUpFilterView on resume.
        mFab.setOnClickListener(null);
    }

    private void setCallback() {
        mCallback = new LoaderManager.LoaderCallbacks<List<Store>>() {

            @Override
            public Loader<List<Store>> onCreateLoader(int i, Bundle bundle) {
                // Returns the shared instance rather than a new one, so reloads by id reach the
                // same loader that setData configured.
                return getStoresLoader();
            }

            @Override
            public void onLoadFinished(Loader<List<Store>> listLoader, List<Store> data) {
                mStores = data;
                // Each new result is re-sent to the adapter together with the latest known
                // location, which may be null.
                mSectionsPagerAdapter.setStores(mStores, mLocation);
                mSectionsPagerAdapter.notifyDataSetChanged();
                mToolbar.setStores(mStores);
                // Restores the query saved in onPause; it is null before the first pause.
                mToolbar.setQuery(getArguments().getString("query"));
            }

            @Override
            public void onLoaderReset(Loader<List<Store>> listLoader) {
                L.d("onLoaderReset");
            }
        };
    }

    /**
     * Created lazily with the application context, so the loader does not hold a reference to the
     * activity.
     */
    private StoresLoader getStoresLoader() {
        if (storesLoader == null) {
            storesLoader = new StoresLoader(getActivity().getApplicationContext());
        }
        return storesLoader;
    }

    /**
     * The fragment itself receives the connection callbacks; onConnected fires once connect()
     * completes.
     */
    private void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity().getApplicationContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((NavigationContainer)getActivity()).removeIgnoredView(mViewPager);
        // Destroyed under the same id used by initLoader, so the loader does not outlive this
        // view.
        getActivity().getSupportLoaderManager().destroyLoader(700906828);
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }


    @Override
    public void onConnected(Bundle bundle) {
        // getLastLocation may return null when no fix is cached. In that case LocationTask is
        // asked for a location, and its onSuccess continuation runs only if that task succeeds.
        mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLocation != null) {
            updateStores();
        } else {
            new LocationTask(getContext()).getLocation().onSuccess(new Continuation<Location, Void>() {
                @Override
                public Void then(Task<Location> locationTask) throws Exception {
                    mLocation = locationTask.getResult();
                    updateStores();
                    return null;
                }
            });
        }
    }

    /**
     * update the loaded stores with the current location
     */
    private void updateStores() {
        // Without a loaded list there is nothing to re-send; onLoadFinished passes mLocation later
        // anyway.
        if (mStores != null) {
            mSectionsPagerAdapter.setStores(mStores, mLocation);
            mSectionsPagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the given list with the current location without replacing mStores, so the next load
     * or updateStores brings back the loader's list.
     */
    public void updateStoresViews(List<Store> storeList) {
        mSectionsPagerAdapter.setStores(storeList, mLocation);
        mSectionsPagerAdapter.notifyDataSetChanged();
    }

    /**
     * update the Location if enabled
     */
    public void updateLocation() {
        // Reconnecting makes onConnected run again, which re-reads the location; otherwise a
        // centred toast is shown.
        if (ConnectivityUtils.isLocationEnabled(getActivity().getApplicationContext())) {
            mGoogleApiClient.reconnect();
        } else {
            UIUtils.showToastCenter(getActivity(), R.string.toast_gps_off);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * The panel, divider and FAB are always shown and hidden together.
     */
    public void showFilterView() {
        mFilterLayout.setVisibility(View.VISIBLE);
        mDivider.setVisibility(View.VISIBLE);
        mFab.setVisibility(View.VISIBLE);
    }

    public void hideFilterView() {
        mFilterLayout.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);
        mFab.setVisibility(View.GONE);
    }
}
