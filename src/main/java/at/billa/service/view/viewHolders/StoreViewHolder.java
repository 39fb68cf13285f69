/*
 * Holds the street and distance text of one store row, both looked up once when the holder is
 * created.
 */
package at.billa.service.view.viewHolders;

import at.billa.service.R;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Holds each store element in the billa store finder
 */
public class StoreViewHolder extends RecyclerView.ViewHolder {

    public TextView storeStreet;

    public TextView storeDistance;

    public StoreViewHolder(View itemView) {

        super(itemView);

        storeStreet = (TextView) itemView.findViewById(R.id.storefinder_street_tv);
        storeDistance = (TextView) itemView.findViewById(R.id.storefinder_distance_tv);
    }
}
