/*
 * Holds the views of one swipeable shopping item row, including the swipe layout, the action and
 * delete areas and an in-place title editor. The holder registers itself as the editor's
 * back-press callback. When back is pressed, onPressBack leaves edit mode: it clears and hides the
 * editor and shows the name, amount and selector again.
 */
package at.billa.service.view.viewHolders;

import at.billa.service.R;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.billa.service.view.FocusingEditText;

import com.daimajia.swipe.SwipeLayout;

public class ShopItemViewSwipeHolder extends RecyclerView.ViewHolder implements FocusingEditText.PressBackCallBack {

    public SwipeLayout swipeLayout;

    public TextView shopItemNameTV;

    public TextView shopItemAmountTV;

    public LinearLayout actionsListView;

    public LinearLayout deleteListView;

    public CheckBox itemSelector;

    public ImageView itemImage;

    public ImageView cameraButton;

    public ImageView editButton;

    public ImageView deleteButton;

    public LinearLayout shopItemInfo;

    public FocusingEditText itemTitleET;

    public View divider;

    public View rootView;

    public ShopItemViewSwipeHolder(View itemView) {

        super(itemView);

        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.shoplist_item_swipe);
        shopItemNameTV = (TextView) itemView.findViewById(R.id.shoplist_item_name_tv);
        shopItemAmountTV = (TextView) itemView.findViewById(R.id.shoplist_item_amount_tv);
        actionsListView = (LinearLayout) itemView.findViewById(R.id.shoplist_item_actions_layout);
        deleteListView = (LinearLayout) itemView.findViewById(R.id.shoplist_item_delete_layout);
        itemSelector = (CheckBox) itemView.findViewById(R.id.shoplist_item_amount_checkbox);
        itemImage = (ImageView) itemView.findViewById(R.id.shoplist_item_amount_image);
        cameraButton = (ImageView) itemView.findViewById(R.id.shoplist_item_image_button);
        editButton = (ImageView) itemView.findViewById(R.id.shoplist_item_details_button);
        deleteButton = (ImageView) itemView.findViewById(R.id.shoplist_item_delete_button);
        shopItemInfo = (LinearLayout) itemView.findViewById(R.id.shoplist_item_info);
        itemTitleET = (FocusingEditText) itemView.findViewById(R.id.shoplist_item_name_et);
        // Must run after itemTitleET has been found; from then on back presses in the editor reach
        // onPressBack.
        itemTitleET.setCallBack(this);
        divider = itemView.findViewById(R.id.shoppinglist_underline);

        // Kept so callers can reach the whole row, not only its subviews.
        rootView = itemView;
    }

    @Override
    public void onPressBack() {

        // The text is cleared so the next edit starts empty.
        itemTitleET.setText("");
        itemTitleET.setVisibility(View.GONE);

        (shopItemNameTV).setVisibility(View.VISIBLE);
        (shopItemAmountTV).setVisibility(View.VISIBLE);
        (itemSelector).setVisibility(View.VISIBLE);
        // The image is made visible again only when it has a drawable, so a row without a picture
        // does not show an empty image.
        if (itemImage.getDrawable() != null) {
            (itemImage).setVisibility(View.VISIBLE);
        }
    }
}
