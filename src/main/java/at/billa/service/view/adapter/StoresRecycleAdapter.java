/*
 * Lists stores as rows showing the address and the distance, and tapping either field opens a
 * detail fragment through the hosting NavigationContainer. setData copies the given stores into
 * the adapter's own list but does not notify the RecyclerView.
 */
package at.billa.service.view.adapter;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.billa.service.R;
import at.billa.service.activity.NavigationContainer;
import at.billa.service.fragment.store.DetailsStoreFragment;
import at.billa.service.importer.store.model.Store;
import at.billa.service.view.viewHolders.StoreViewHolder;

import java.util.ArrayList;
import java.util.List;

public class StoresRecycleAdapter extends RecyclerView.Adapter<StoreViewHolder> {

    private List<Store> data = new ArrayList<>();
    private Context mContext;

    public StoresRecycleAdapter(Context context) {

        mContext = context;
    }

    /**
     * Later changes to the passed list do not affect the adapter, but a null argument throws.
     */
    public void setData(List<Store> stores) {
        this.data.clear();
        this.data.addAll(stores);
    }

    @Override
    public StoreViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.tile_store, viewGroup, false);
        return new StoreViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StoreViewHolder recycleViewHolder, int position) {
        final Store model = this.data.get(position);
        recycleViewHolder.storeStreet.setText(model.getStreet() + ", " + model.getZipCode() + " " + model.getCity());

        if (model.getDistance() > 0) {
            // The distance is in metres, as set by Location.distanceBetween in the pager adapter,
            // and is shown in kilometres with two decimals. For example, 1500 gives " 1.50".
            // Formatting uses the default locale, so the decimal separator may be a comma. A zero
            // or negative distance, which a store has when no location was known, shows "-".
            recycleViewHolder.storeDistance.setText(mContext.getResources().getString(R.string.distance_in_km, String.format(" %4.2f", model.getDistance() / 1000)));
        } else {
            recycleViewHolder.storeDistance.setText(mContext.getResources().getString(R.string.distance_in_km, "-"));
        }

        recycleViewHolder.storeStreet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceWithDetails(model);
            }
        });

        recycleViewHolder.storeDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replaceWithDetails(model);
            }
        });
    }

    /**
     * The context must be a NavigationContainer; the detail fragment is added through it with the
     * flag set to true.
     */
    private void replaceWithDetails(Store model) {
        Fragment newFragment = DetailsStoreFragment.newInstance(model);
        ((NavigationContainer) mContext).addContent(newFragment, true);
    }

    @Override
    public int getItemCount() {
        // The list is created at construction and only cleared or refilled, so the null check
        // never triggers here.
        return null == this.data ? 0 : this.data.size();
    }
}
