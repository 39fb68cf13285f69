/*
 * Holds the title text, body text and root layout of one barcode info row, looked up once at
 * construction so binding code can reach them directly.
 */
package at.billa.service.view.viewHolders;

import at.billa.service.R;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BarCodeInfoViewHolder extends RecyclerView.ViewHolder {

    public TextView titleText;

    public TextView bodyText;

    public LinearLayout root;

    public BarCodeInfoViewHolder(View itemView) {

        super(itemView);

        titleText = (TextView) itemView.findViewById(R.id.barcode_info_title);
        bodyText = (TextView) itemView.findViewById(R.id.barcode_info_body);
        root = (LinearLayout) itemView.findViewById(R.id.barcode_info_root);
    }
}
