/*
 * Lists shop items as tappable names and, for deletable items, adds a delete button that asks for
 * confirmation in a dialog before marking the item deleted through the shopping helper. Name taps
 * go to the caller's listener, with the item in the view tag. After a successful update, the data
 * is refreshed by forcing the loader with the given id.
 */
package at.billa.service.view.adapter;

import android.content.DialogInterface;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.billa.service.R;
import at.billa.service.domain.shoppinglist.ShoppingHelper;
import at.billa.service.domain.shoppinglist.model.ShopItem;
import at.billa.service.view.viewHolders.ShopItemViewHolder;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.Injector;

public class ShopItemsRecycleAdapter extends RecyclerView.Adapter<ShopItemViewHolder> {

    private FragmentActivity activity;

    private List<ShopItem> data = new ArrayList<>();
    private View.OnClickListener listener;
    private int SHOPS_ITEMS_LOADER_ID;
    private ShoppingHelper shoppingListHelper;
    private int mShopItemType;

    public ShopItemsRecycleAdapter(FragmentActivity activity, View.OnClickListener listener, int SHOPS_ITEMS_LOADER_ID, ShoppingHelper shoppingListHelper, int shopItemType) {
        // Runs the library's injection into this adapter with the activity as context, before the
        // fields below are assigned.
        Injector.inject(activity, this);
        this.activity = activity;
        this.listener = listener;
        this.SHOPS_ITEMS_LOADER_ID = SHOPS_ITEMS_LOADER_ID;
        this.shoppingListHelper = shoppingListHelper;
        mShopItemType = shopItemType;
    }

    /**
     * Swaps the list without notifying RecyclerView, so the caller has to trigger the redraw.
     */
    public void setData(List<ShopItem> data) {
        this.data = data;
    }

    @Override
    public ShopItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_view_shop_item, viewGroup, false);
        return new ShopItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ShopItemViewHolder recycleViewHolder, int i) {
        final ShopItem shopItem = data.get(i);
        recycleViewHolder.shopItemNameTV.setText(shopItem.getName());

        recycleViewHolder.shopItemNameTV.setOnClickListener(listener);
        // The click listener is shared by all rows, so the tag is how it learns which item was
        // tapped.
        recycleViewHolder.shopItemNameTV.setTag(shopItem);
        removeShopItem(recycleViewHolder, shopItem);
    }

    private void removeShopItem(ShopItemViewHolder recycleViewHolder, ShopItem shopItem) {
        // Delete is offered only when both the adapter's type and the item's type are 1.
        if (mShopItemType == 1 && shopItem.getType() == 1) {
            recycleViewHolder.deleteItem.setVisibility(View.VISIBLE);
            recycleViewHolder.deleteItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(activity.getString(R.string.dialog_delete_message));
                    builder.setPositiveButton(activity.getString(R.string.dialog_delete_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            // mark the item as deleted
                            shopItem.setType(-1);
                            // The item is changed in memory before the update. If the task fails
                            // or is cancelled, its type is put back to 1 and the dialog stays
                            // open; otherwise the loader is forced to reload and the dialog
                            // closes.
                            shoppingListHelper.updateShopItem(shopItem).continueWith(new Continuation<Integer, Void>() {
                                @Override
                                public Void then(Task<Integer> task) throws Exception {
                                    if (task.isFaulted() || task.isCancelled()) {
                                        shopItem.setType(1);
                                        return null;
                                    }
                                    // getLoader gives null for an id with no loader, so this id
                                    // has to match a loader the activity has started.
                                    activity.getSupportLoaderManager().getLoader(SHOPS_ITEMS_LOADER_ID).forceLoad();
                                    dialog.dismiss();
                                    return null;
                                }
                            });
                        }
                    });

                    builder.setNegativeButton(activity.getString(R.string.dialog_delete_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        } else {
            // Holders are reused, so a row that showed a delete button must lose both the button
            // and its listener here.
            recycleViewHolder.deleteItem.setVisibility(View.GONE);
            recycleViewHolder.deleteItem.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
