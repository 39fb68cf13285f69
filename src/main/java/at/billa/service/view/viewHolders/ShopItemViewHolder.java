/*
 * Holds the name text and the delete icon of one shopping item row, both found once when the
 * holder is created.
 */
package at.billa.service.view.viewHolders;

import at.billa.service.R;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ShopItemViewHolder extends RecyclerView.ViewHolder {

    public TextView shopItemNameTV;

    public ImageView deleteItem;

    public ShopItemViewHolder(View itemView) {

        super(itemView);

        shopItemNameTV = (TextView) itemView.findViewById(R.id.shoplist_item_name_tv);
        deleteItem = (ImageView) itemView.findViewById(R.id.edit_list_shop_item_delete);

    }
}
