/*
 * Holds the title, body container and root of a nutrition block, looked up once per inflated row
 * so an adapter can fill the body layout when binding.
 */
package at.billa.service.view.viewHolders;

import at.billa.service.R;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BarCodeNutritionViewHolder extends RecyclerView.ViewHolder {

    public TextView titleText;

    public LinearLayout bodyLayout;

    public LinearLayout root;

    public BarCodeNutritionViewHolder(View itemView) {

        super(itemView);

        titleText = (TextView) itemView.findViewById(R.id.nutrition_title);
        bodyLayout = (LinearLayout) itemView.findViewById(R.id.nutrition_body_layout);
        root = (LinearLayout) itemView.findViewById(R.id.nutrition_root);
    }
}
