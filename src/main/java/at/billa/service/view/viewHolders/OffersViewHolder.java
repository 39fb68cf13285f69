package at.billa.service.view.viewHolders;

import at.billa.service.R;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.droidparts.util.ui.ViewUtils;

/**
 * View reuser for recycle view.
 */
public final class OffersViewHolder extends RecyclerView.ViewHolder {

    /**
     * holds the image and gets checked
     */
    public CheckBox checkBox;

    /**
     * holds the offer price
     */
    public TextView offerPrice;

    /**
     * holds the original price
     */
    public TextView originalPrice;

    /**
     * holds the amount text
     */
    public TextView amount;

    /**
     * holds the offer name
     */
    public TextView offerName;

    /**
     * holds the original product name
     */
    public TextView productName;

    /**
     * Constructs new instance of {@link OffersViewHolder}.
     * @param v the linked view
     */
    public OffersViewHolder(View v) {

        super(v);

        // All six views are looked up once per holder, so binding never searches the layout again.
        // The offer price and the struck-through original price are separate views.
        checkBox = (CheckBox) ViewUtils.findViewById(v, R.id.cb_item);
        offerPrice = (TextView) ViewUtils.findViewById(v, R.id.tv_offer);
        originalPrice = (TextView) ViewUtils.findViewById(v, R.id.tv_offerstrike);
        amount = (TextView) ViewUtils.findViewById(v, R.id.tv_amount);
        offerName = (TextView) ViewUtils.findViewById(v, R.id.tv_offername);
        productName = (TextView) ViewUtils.findViewById(v, R.id.tv_productname);
    }
}
