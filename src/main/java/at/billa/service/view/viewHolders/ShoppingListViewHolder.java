/*
 * Holds the views of one swipeable shopping list row, including the action buttons and an in-place
 * title editor, and registers itself as that editor's back-press callback. onPressBack leaves edit
 * mode: it hides the editor, shows the name and count text again and requests focus on the name.
 */
package at.billa.service.view.viewHolders;

import at.billa.service.R;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.billa.service.view.FocusingEditText;

import com.daimajia.swipe.SwipeLayout;

public class ShoppingListViewHolder extends RecyclerView.ViewHolder implements FocusingEditText.PressBackCallBack {

    public ImageView deleteButton;

    public ImageView selectedButton;

    public ImageView sendButton;

    public ImageView editButton;

    public SwipeLayout swipeLayout;

    public TextView shoppingListNameTV;

    public TextView shoppingListNumberTV;

    public LinearLayout actionsListView;

    public LinearLayout deleteListView;

    public RelativeLayout topContent;

    public FocusingEditText titleET;

    public View divider;

    public View rootView;

    public ShoppingListViewHolder(View itemView) {

        super(itemView);

        deleteButton = (ImageView) itemView.findViewById(R.id.shoplist_item_delete_button);
        selectedButton = (ImageView) itemView.findViewById(R.id.shoplist_select_btn);
        sendButton = (ImageView) itemView.findViewById(R.id.shoplist_send_button);
        editButton = (ImageView) itemView.findViewById(R.id.shoplist_item_details_button);
        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.shoplist_swipe_layout);
        shoppingListNameTV = (TextView) itemView.findViewById(R.id.shoplist_name_tv);
        shoppingListNumberTV = (TextView) itemView.findViewById(R.id.shoplist_elem_no_tv);
        actionsListView = (LinearLayout) itemView.findViewById(R.id.shoplist_item_actions_layout);
        deleteListView = (LinearLayout) itemView.findViewById(R.id.shoplist_item_delete_layout);
        topContent = (RelativeLayout) itemView.findViewById(R.id.shoplist_name_layout);
        titleET = (FocusingEditText) itemView.findViewById(R.id.shoplist_name_et);
        // Must run after titleET has been found; from then on back presses in the editor reach
        // onPressBack.
        titleET.setCallBack(this);
        divider = itemView.findViewById(R.id.shoplist_divider);

        rootView = itemView;
    }

    /**
     * Unlike the shop item holder, this does not clear the editor text. Requesting focus on the
     * name moves focus off the hidden editor.
     */
    @Override
    public void onPressBack() {

        (titleET).setVisibility(View.GONE);

        (shoppingListNameTV).setVisibility(View.VISIBLE);
        (shoppingListNumberTV).setVisibility(View.VISIBLE);
        (shoppingListNameTV).requestFocus();
    }
}
