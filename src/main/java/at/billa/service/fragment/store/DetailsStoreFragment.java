/*
 * Shows one store's address, opening hours, parking and charger icons, a dial button and a route
 * button, with a single-store map embedded below. The store arrives in the fragment arguments and
 * is read when the view is created. Each resume takes over the host's toolbar and refills the
 * views with setData, which builds a fresh map child fragment and wires the buttons to it. The
 * show/hide button and the container's layout transition work together: markers are hidden before
 * the details panel changes visibility and are shown again once the map view's transition ends.
 */
package at.billa.service.fragment.store;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.appcompat.widget.SearchView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.service.activity.NavigationContainer;
import at.billa.service.fragment.TrackingFragment;
import at.billa.service.importer.store.model.Store;
import at.billa.service.utils.AndroidUtils;
import at.billa.service.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.ui.ViewUtils;

public class DetailsStoreFragment extends TrackingFragment {
    /**
     * Read from the arguments in onCreateView; setData runs only when it is non-null.
     */
    private Store mStore;

    @InjectView(id = R.id.store_details_text_street)
    private TextView streetTextView;

    @InjectView(id = R.id.store_details_text_zip)
    private TextView zipTextView;

    @InjectView(id = R.id.store_details_text_city)
    private TextView cityTextView;

    @InjectView(id = R.id.store_details_worktime_times)
    private TextView workingTimeTextView;

    @InjectView(id = R.id.details_store_parking)
    private ImageView detailsStoreParkingView;

    @InjectView(id = R.id.details_store_electro)
    private ImageView detailsStoreElectroView;

    @InjectView(id = R.id.details_store_phone_button)
    private RelativeLayout callButton;

    @InjectView(id = R.id.details_store_route_button)
    private RelativeLayout routeButton;

    @InjectView(id = R.id.show_hide_info)
    private RelativeLayout showHideButton;

    @InjectView(id = R.id.show_hide_button_source)
    private ImageView showHideButtonSource;

    @InjectView(id = R.id.details_store_phone_button_num)
    private TextView detailsStorePhoneButtonNum;
    @InjectView(id = R.id.details_store_container)
    private LinearLayout detailsStoreContainerView;
    @InjectView(id = R.id.details_store_map)
    private RelativeLayout detailsStoreMapView;

    /**
     * The inflated details_store layout, added into details_store_container ahead of the map; the
     * show/hide button toggles its visibility.
     */
    private LinearLayout detailsStoreView;
    private SearchView mSearchBar;
    private TextView mTitleView;
    private ImageView mSearchButton;
    private ImageView menuButton;
    /**
     * Kept so initListeners can detach the previous listener from the container's LayoutTransition
     * before adding a new one.
     */
    private LayoutTransition.TransitionListener mTransitionListener;

    /**
     * Wraps the store in a Bundle under "STORE_KEY" so the fragment can be rebuilt by the
     * framework with the same store.
     */
    public static Fragment newInstance(Store store) {
        final Bundle arguments = new Bundle();
        arguments.putParcelable("STORE_KEY", store);
        Fragment fragment = new DetailsStoreFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.details_store_map_container, container, false);
        // The details layout is inflated on its own and inserted at index 0 of the container, so
        // it sits above the map inside that container.
        detailsStoreView = (LinearLayout) inflater.inflate(R.layout.details_store, container, false);
        final ViewGroup detailsView = (ViewGroup) rootView.findViewById(R.id.details_store_container);
        detailsView.addView(detailsStoreView, 0);

        // Injection must come after addView, because several injected ids (street, zip, hours and
        // others) live in the details layout and can be found from rootView only once it is
        // attached.
        Injector.inject(rootView, this);

        showHideButtonSource.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_down));
        mStore = (Store) getArguments().get("STORE_KEY");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done on each resume rather than once, because onDestroyView makes the toolbar items
        // visible again when this view goes away.
        setUpToolbar();

        if (mStore != null) {
            setData();
        }
    }

    /**
     * Looks up the search view, menu icon, search icon and title in the host's toolbar. When one
     * is missing, the appbar layout is inflated into the toolbar's custom content and the view is
     * looked up there. Search, menu and search icon are hidden, and the title is set to the store
     * title. Hosts that are not a NavigationContainer are left untouched.
     */
    private void setUpToolbar() {
        Activity parentActivity = getActivity();
        if (parentActivity instanceof NavigationContainer) {
            NavigationContainer navigationContainer = (NavigationContainer) parentActivity;
            mSearchBar = (SearchView) ViewUtils.findViewById(navigationContainer.getToolbar(), R.id.search_view);
            if (mSearchBar == null) {
                View customView = LayoutInflater.from(parentActivity).inflate(R.layout.appbar, navigationContainer.getToolbarCustomContent(), true);
                mSearchBar = (SearchView) ViewUtils.findViewById(customView, R.id.search_view);
            }
            if (mSearchBar != null) {
                // Collapsing first clears any open search before the view is hidden.
                mSearchBar.onActionViewCollapsed();
                mSearchBar.setVisibility(View.GONE);
            }
            menuButton = (ImageView) ViewUtils.findViewById(navigationContainer.getToolbar(), R.id.ham_manu_icon);
            if (menuButton == null) {
                View customView = LayoutInflater.from(parentActivity).inflate(R.layout.appbar, navigationContainer.getToolbarCustomContent(), true);
                menuButton = (ImageView) ViewUtils.findViewById(customView, R.id.ham_manu_icon);
            }
            menuButton.setVisibility(View.GONE);
            mSearchButton = (ImageView) ViewUtils.findViewById(navigationContainer.getToolbar(), R.id.ic_action_search);
            if (mSearchButton == null) {
                View customView = LayoutInflater.from(parentActivity).inflate(R.layout.appbar, navigationContainer.getToolbarCustomContent(), true);
                mSearchButton = (ImageView) ViewUtils.findViewById(customView, R.id.ic_action_search);
            }
            mSearchButton.setVisibility(View.GONE);
            mTitleView = (TextView) ViewUtils.findViewById(navigationContainer.getToolbar(), R.id.app_bar_title);
            if (mTitleView == null) {
                View customView = LayoutInflater.from(parentActivity).inflate(R.layout.appbar, navigationContainer.getToolbarCustomContent(), true);
                mTitleView = (TextView) ViewUtils.findViewById(customView, R.id.app_bar_title);
            }
            mTitleView.setText(R.string.toolbar_title_store);
            mTitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the toolbar items that setUpToolbar hid, so the next screen sees them; null checks
     * cover a host that was not a NavigationContainer.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSearchButton != null) {
            mSearchButton.setVisibility(View.VISIBLE);
        }
        if (menuButton != null) {
            menuButton.setVisibility(View.VISIBLE);
        }
        if (mTitleView != null) {
            mTitleView.setVisibility(View.VISIBLE);
        }

    }


    private void setData() {

        streetTextView.setText(mStore.getStreet());
        // The zip line shows zip and city together, for example "1010 Wien", while the city field
        // below repeats the city alone.
        zipTextView.setText(mStore.getZipCode() + " " + mStore.getCity());
        cityTextView.setText(mStore.getCity());
        workingTimeTextView.setText(Html.fromHtml(mStore.getBusinessHours()));
        // The hours string is parsed as HTML once for display and again as plain text, which
        // StringUtils turns into a spoken description for accessibility.
        workingTimeTextView.setContentDescription(StringUtils.getDaysContentDescription(Html.fromHtml(mStore.getBusinessHours()).toString(), getActivity().getApplicationContext()));

        // Zero or negative parking spots count as none: the inactive icon is drawn at half opacity
        // with the "wrong" description.
        if (mStore.getParkingSpots() < 1) {
            detailsStoreParkingView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_filterfacility_parking_inactive));
            ViewCompat.setAlpha(detailsStoreParkingView, 0.5f);
            detailsStoreParkingView.setContentDescription(getResources().getString(R.string.details_parking_wrong));
        } else {
            detailsStoreParkingView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_filterfacility_parking_active));
            detailsStoreParkingView.setContentDescription(getResources().getString(R.string.details_parking));
        }

        // A charger counts as present if either the paid or the free count is above zero; for
        // example paid 0 and free 2 shows the active icon.
        if (mStore.getPowerStationPaid() > 0 || mStore.getPowerStationFree() > 0) {
            detailsStoreElectroView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_filterfacility_charger_active));
            detailsStoreElectroView.setContentDescription(getResources().getString(R.string.details_electrostation));
        } else {
            detailsStoreElectroView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_filterfacility_charger_inactive));
            detailsStoreElectroView.setContentDescription(getResources().getString(R.string.details_electrostation_wrong));
            ViewCompat.setAlpha(detailsStoreElectroView, 0.5f);
        }

        detailsStorePhoneButtonNum.setText(mStore.getPhoneAreaCode() + " " + mStore.getPhoneNr());

        // The map gets a one-item list, centred on the store's own coordinates, with
        // mapForOneStore true. That flag makes an info-window tap toggle the details panel instead
        // of opening another details screen.
        List<Store> mStores = new ArrayList<>();
        mStores.add(mStore);
        Location location = new Location("");
        location.setLatitude(mStore.getLatitude());
        location.setLongitude(mStore.getLongitude());
        Fragment mapFragment = MapFragment.newInstance(mStores, location, true);

        // Listeners are bound to this particular map instance, so each resume rebinds them to the
        // newly built map.
        initListeners((MapFragment) mapFragment);

        // replace swaps out the map from any earlier resume in the same container rather than
        // stacking a second one.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.details_store_map_fragment, mapFragment, "detailFragment")
                .commit();
    }

    /**
     * Wires the call, route and show/hide buttons, and a layout-transition listener that shows
     * markers again after the map view finishes animating.
     */
    private void initListeners(final MapFragment mapFragment) {

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callStore();
            }
        });

        routeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRoute();
            }
        });

        showHideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Markers are hidden in both branches, so they are not drawn while the panel
                // change moves the map; the transition listener below shows them again.
                if (detailsStoreView.getVisibility() == View.GONE) {
                    mapFragment.hideVisibleMarkers();
                    detailsStoreView.setVisibility(View.VISIBLE);
                    showHideButtonSource.setBackground(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.ic_arrow_down));
                } else {
                    mapFragment.hideVisibleMarkers();
                    // Hiding waits 100 ms after hiding the markers before the panel is set to GONE
                    // and the arrow flips to point up.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            detailsStoreView.setVisibility(View.GONE);
                            showHideButtonSource.setBackground(ContextCompat.getDrawable(getActivity().getApplicationContext(), R.drawable.ic_arrow_up));
                        }
                    }, 100);
                }

            }
        });

        final LayoutTransition layoutTransition = detailsStoreContainerView.getLayoutTransition();
        // setData runs on each resume, and the container's LayoutTransition outlives those calls,
        // so without this removal listeners would pile up and each would show markers again.
        if (mTransitionListener != null) {
            layoutTransition.removeTransitionListener(mTransitionListener);
        }
        mTransitionListener = new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
            }

            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                // Only the end of the map view's own transition matters; transitions of other
                // children are ignored.
                if (view.getId() == detailsStoreMapView.getId()) {
                    mapFragment.showVisibleMarkers();
                }
            }
        };
        layoutTransition.addTransitionListener(mTransitionListener);

    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in, built as area code, a space, then
     * the number, as on the button; the user still places the call.
     */
    public void callStore() {
        final Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:" + mStore.getPhoneAreaCode() + " " + mStore.getPhoneNr()));
        AndroidUtils.startActivity(getContext(), dialIntent);
    }

    /**
     * Passes the store's coordinates as the daddr destination in a Google Maps URL, and pins the
     * intent to the Google Maps activity by package and class name.
     */
    public void showRoute() {
        final Intent navigationIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?daddr=" + mStore.getLatitude() + "," + mStore.getLongitude()));
        navigationIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        AndroidUtils.startActivity(getContext(), navigationIntent);
    }
}
