/*
 * Backs a two-page pager with the store list at page 0 and the map at page 1, both built from the
 * same store list and location. setStores fills in each store's distance from the location and
 * sorts the stores. On a data change, getItemPosition pushes the new stores into existing
 * fragments that implement UpdateableFragment instead of recreating them.
 */
package at.billa.service.view.adapter;

import android.location.Location;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import at.billa.service.fragment.UpdateableFragment;
import at.billa.service.fragment.store.MapFragment;
import at.billa.service.fragment.store.StoresListFragment;
import at.billa.service.importer.store.model.Store;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StoresSectionsPagerAdapter extends FragmentStatePagerAdapter {

    public List<Store> mStores = new ArrayList<>();

    private android.location.Location mLocation;

    public StoresSectionsPagerAdapter(FragmentManager fm, Location location) {
        super(fm);
        mLocation = location;
    }

    /**
     * When location is null, the distances are left unchanged. The passed list is sorted in place
     * and kept by reference, not copied, and a new Store instance serves as the comparator.
     */
    public void setStores(List<Store> stores, Location location) {
        mLocation = location;
        // distanceBetween writes the distance in metres into dist[0] and bearings into the later
        // slots.
        float[] dist = new float[3];
        if (mLocation != null) {
            for (Store model : stores) {
                Location.distanceBetween(model.getLatitude(), model.getLongitude(), mLocation.getLatitude(), mLocation.getLongitude(), dist);
                model.setDistance(dist[0]);
            }
        }
        Collections.sort(stores, new Store());
        this.mStores = stores;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = StoresListFragment.newInstance(mStores);
                break;
            case 1:
                fragment = MapFragment.newInstance(mStores, mLocation, false);
                break;
            default:
                // Any position other than 0 or 1 throws, which matches getCount returning 2.
                throw new RuntimeException("Toggle view pager: can not have more than 2 fragments");
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // The pager calls this during notifyDataSetChanged, and it is used here as a hook to
        // update live fragments. The super call returns POSITION_UNCHANGED, so existing fragments
        // are kept.
        if (object instanceof UpdateableFragment && mStores != null) {
            ((UpdateableFragment) object).update(mStores, mLocation);
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
