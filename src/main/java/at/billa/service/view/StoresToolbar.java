/*
 * Sets up the host activity's toolbar for the stores screen: a title, a popup options menu and a
 * search bar that filters the store list and pushes the result to the fragment. Setup only happens
 * when the activity is a NavigationContainer; otherwise the views and the search handler stay
 * null. Text changes filter the stores, closing the search restores the full list, and opening it
 * hides the fragment's filter view. setStores replaces the list that both filtering and closing
 * use.
 */
package at.billa.service.view;

import android.app.Activity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.service.activity.NavigationContainer;
import at.billa.service.fragment.store.StoresFragment;
import at.billa.service.importer.store.model.Store;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.util.ui.ViewUtils;

/**
 * Class to deal with toolbar setup for StoresFragment
 */
public class StoresToolbar {

    private ImageView mMenuButton;
    private TextView mTitleView;

    private Activity mActivity;
    private List<Store> mStores;
    private StoresFragment mFragment;

    private SearchHandler searchHandler;

    private SearchView.OnQueryTextListener listener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves the submit to the search view's default handling.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            List<Store> filteredStores = new ArrayList<Store>();
            for (Store store : mStores) {
                // Matching the combined form lets a query such as "1234 graz" find a store with
                // zip "1234" and city "Graz", though neither field alone contains it.
                String cityZip = store.getZipCode() + " " + store.getCity();
                // The comparison is case-insensitive and by substring, so an empty query matches
                // every store.
                if (store.getStreet().toLowerCase().contains(newText.toLowerCase())
                        || store.getZipCode().toLowerCase().contains(newText.toLowerCase())
                        || store.getCity().toLowerCase().contains(newText.toLowerCase())
                        || cityZip.toLowerCase().contains(newText.toLowerCase())) {
                    filteredStores.add(store);
                }
            }
            // The fragment receives a new list on every text change, including the call made by
            // setQuery.
            mFragment.updateStoresViews(filteredStores);
            return false;
        }
    };

    /**
     * The same runnable serves as both the search-button and the text-field action, so either way
     * of opening the search hides the filter view.
     */
    private Runnable searchButtonAction = new Runnable() {
        @Override
        public void run() {
            if (mFragment != null) {
                mFragment.hideFilterView();
            }
        }
    };
    private Runnable closeAction = new Runnable() {
        @Override
        public void run() {
            if (mFragment != null) {
                // Restores the unfiltered list held in mStores.
                mFragment.updateStoresViews(mStores);
            }
        }
    };

    public StoresToolbar(StoresFragment fragment, List<Store> stores) {
        // If the fragment is not attached, the activity is null, the instanceof check fails and
        // nothing is set up.
        this.mActivity = fragment.getActivity();
        this.mStores = stores;
        this.mFragment = fragment;
        setupToolbar();
    }

    public void setStores(List<Store> stores) {
        // Only replaces the list; the shown views change on the next text change or close.
        mStores = stores;
    }

    private void setupToolbar() {
        if (mActivity instanceof NavigationContainer) {
            final NavigationContainer nc = (NavigationContainer) mActivity;

            // The title is set up before the search bar because SearchHandler receives mTitleView
            // to hide and show.
            setupTitle(mActivity, nc);
            setupMenu(mActivity, nc);
            setupSearchBar(nc);
        }
    }

    private void setupSearchBar(NavigationContainer nc) {
        searchHandler = new SearchHandler(nc.getToolbar(), mTitleView);
        searchHandler.setBarVisibility(View.VISIBLE);
        searchHandler.setCloseAction(closeAction);
        searchHandler.setSearchButtonAction(searchButtonAction);
        searchHandler.setSearchAutoCompleteAction(searchButtonAction);
        searchHandler.setListener(listener);
    }

    public void setQuery(String query) {
        searchHandler.setQuery(query);
    }

    public String getQuery() {
        return searchHandler.getQuery();
    }

    private void setupTitle(Activity activity, NavigationContainer nc) {
        // An existing title in the toolbar is reused; otherwise the centred custom layout is
        // inflated into the toolbar's custom content and the title taken from it.
        mTitleView = (TextView) ViewUtils.findViewById(nc.getToolbar(), R.id.title);
        if (mTitleView == null) {
            View inflate = LayoutInflater.from(activity)
                    .inflate(R.layout.view_toolbar_custom_center, nc.getToolbarCustomContent(), true);
            mTitleView = (TextView) ViewUtils.findViewById(inflate, R.id.title);
        }

        mTitleView.setText(R.string.title_stores);
    }

    private void setupMenu(Activity activity, NavigationContainer nc) {
        // Same lookup-then-inflate fallback as for the title, this time for the menu button.
        mMenuButton = (ImageView) ViewUtils.findViewById(nc.getToolbar(), R.id.menu_button);
        if (mMenuButton == null) {
            View inflate = LayoutInflater.from(activity)
                    .inflate(R.layout.view_toolbar_custom_center, nc.getToolbarCustomContent(), true);
            mMenuButton = (ImageView) ViewUtils.findViewById(inflate, R.id.menu_button);
        }
        mMenuButton.setVisibility(View.VISIBLE);
        final ImageView finalMenuButton = mMenuButton;
        mMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the search without the close action, so a filtered list stays on screen
                // while the menu is open.
                searchHandler.hideSearch(false);
            /*create popup menu and set listener*/
                PopupMenu popup = new PopupMenu(mActivity, finalMenuButton, Gravity.TOP);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.stores_options, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // One option shows the fragment's filter view, the other asks it to update
                        // the location; any other id does nothing.
                        switch (item.getItemId()) {
                            case 2131296635:
                                mFragment.showFilterView();
                                break;
                            case 2131296642:
                                mFragment.updateLocation();
                                break;
                        }
                        // Returns false for every item.
                        return false;
                    }
                });
                popup.show();
            }
        });
    }
}
