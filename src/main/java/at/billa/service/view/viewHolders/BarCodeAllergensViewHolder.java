/*
 * Holds the title, body container and root of an allergen group row, found once when the holder is
 * created, so an adapter can fill the body layout with child views.
 */
package at.billa.service.view.viewHolders;

import at.billa.service.R;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BarCodeAllergensViewHolder extends RecyclerView.ViewHolder {

    public TextView titleText;

    public LinearLayout bodyLayout;

    public LinearLayout root;

    public BarCodeAllergensViewHolder(View itemView) {

        super(itemView);

        titleText = (TextView) itemView.findViewById(R.id.barcode_info_group_title);
        bodyLayout = (LinearLayout) itemView.findViewById(R.id.barcode_info_group_body_layout);
        root = (LinearLayout) itemView.findViewById(R.id.barcode_info_root);
    }
}
