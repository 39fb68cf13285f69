/*
 * Backs a swipeable RecyclerView of shopping-list entries. Entries not yet picked come first, then
 * a divider row labelled as checked items, then the picked entries. setData splits the entries by
 * state and precomputes the row count, and onBindViewHolder maps each position back to one of the
 * two lists or to the divider. Dragging a row from the left edge reveals the camera and edit
 * actions, and dragging from the right reveals delete. Toggling, deleting and inline editing save
 * through the injected ShoppingHelper and then force the fragment's list loader to reload. Tapping
 * an image opens an image activity with a shared-element transition.
 */
package at.billa.service.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.service.activity.ShopItemImageActivity;
import at.billa.service.domain.shoppinglist.ShoppingHelper;
import at.billa.service.domain.shoppinglist.model.ShopItem;
import at.billa.service.domain.shoppinglist.model.ShoppingListShopItem;
import at.billa.service.fragment.shoppingList.ShopItemsFragment;
import at.billa.service.utils.ImagePicker;
import at.billa.service.utils.UIUtils;
import at.billa.service.view.viewHolders.ShopItemViewSwipeHolder;

import bolts.Continuation;
import bolts.Task;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectDependency;

/**
 * Every normal row is bound through mItemManger, inherited from RecyclerSwipeAdapter, so
 * closeAllExcept and closeAllItems can reach the open swipe layouts.
 */
public class ShoppingItemsSwipeRecycleAdapter extends RecyclerSwipeAdapter<ShopItemViewSwipeHolder> {

    /**
     * Holds the fragment's host activity. Later code casts it to Activity and FragmentActivity, so
     * the fragment must be hosted by a FragmentActivity.
     */
    private Context mContext;
    private Fragment mFragment;
    private int unSelectedDataCount = 0;
    private int selectedDataCount = 0;
    /**
     * Holds the number of rows to show: both lists plus one divider row when any picked entry
     * exists. Only setData sets it, so it stays zero until setData is called.
     */
    private int count = 0;
    /**
     * Holds entries whose state is 0, meaning picked.
     */
    private List<ShoppingListShopItem> selectedData = new ArrayList<>();
    /**
     * Holds entries whose state is 1, meaning not yet picked.
     */
    private List<ShoppingListShopItem> unSelectedData = new ArrayList<>();

    /**
     * Injector.inject fills this field in the constructor, so it is null before injection.
     */
    @InjectDependency
    private ShoppingHelper shoppingListHelper;

    /**
     * Shows the keyboard when the inline name editor opens and hides it after an edit is saved.
     */
    private InputMethodManager imm;

    @InjectDependency
    private Picasso picasso;


    /**
     * fragment.getActivity() must return non-null, so create the adapter only after the fragment
     * is attached. mContext is set before Injector.inject because the injection call uses it.
     */
    public ShoppingItemsSwipeRecycleAdapter(Fragment fragment) {
        mContext = fragment.getActivity();
        mFragment = fragment;
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        Injector.inject(mContext, this);
    }

    /**
     * Rebuilds both lists from scratch on each call. Entries whose state is neither 0 nor 1 fall
     * through the switch and are not shown. With 3 unpicked and 2 picked entries, count becomes 3
     * + 2 + 1 = 6, and the extra row is the divider.
     */
    public void setData(List<ShoppingListShopItem> data) {
        selectedData.clear();
        unSelectedData.clear();
        count = 0;
        selectedDataCount = 0;
        unSelectedDataCount = 0;
        for (ShoppingListShopItem item : data) {
            switch (item.getState()) {
                case 0: // picked
                    selectedData.add(item);
                    break;
                case 1: // not yet picked
                    unSelectedData.add(item);
                    break;
            }
        }
        selectedDataCount = selectedData.size();
        unSelectedDataCount = unSelectedData.size();
        count = unSelectedDataCount + selectedDataCount;
        //Add item count for divider
        count += selectedDataCount > 0 ? 1 : 0;
    }

    @Override
    public ShopItemViewSwipeHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.shop_item_swipe_listview, viewGroup, false);
        final ShopItemViewSwipeHolder recycleViewHolder = new ShopItemViewSwipeHolder(view);
        // One swipe listener per row view, added when the view is made, not on every bind.
        recycleViewHolder.swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                // Tints the row with the accent colour while it opens. closeAllExcept keeps at
                // most one row open at a time.
                recycleViewHolder.swipeLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.accent_color));
                mItemManger.closeAllExcept(recycleViewHolder.swipeLayout);
            }

            @Override
            public void onClose(SwipeLayout layout) {
                // Restores the white background once the row has closed.
                recycleViewHolder.swipeLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }
        });
        return recycleViewHolder;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same id, which the item manager uses to find the SwipeLayout inside
        // each row.
        return R.id.shoplist_item_swipe;
    }

    @Override
    public void onBindViewHolder(final ShopItemViewSwipeHolder recycleViewHolder, int position) {

        // Registers this row's swipe layout with the item manager for this position, so the open
        // or closed state follows the position rather than the recycled view.
        mItemManger.bindView(recycleViewHolder.swipeLayout, position);

        // The divider sits at position unSelectedDataCount. With 3 unpicked and 2 picked entries,
        // count is 6 and 6 - 2 - 1 = 3, which is right after rows 0 to 2.
        if ((selectedDataCount > 0) && position == count - selectedDataCount - 1) // Divider item
        {
            // The divider cannot be swiped and shows only its label. Its line is 4 px high,
            // thicker than the 1 px line of normal rows.
            recycleViewHolder.swipeLayout.setSwipeEnabled(false);
            recycleViewHolder.shopItemAmountTV.setVisibility(View.INVISIBLE);
            recycleViewHolder.itemImage.setVisibility(View.GONE);
            recycleViewHolder.itemSelector.setVisibility(View.GONE);
            recycleViewHolder.shopItemNameTV.setText(R.string.shoplist_shopitems_checked_items);
            recycleViewHolder.shopItemNameTV.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            recycleViewHolder.shopItemNameTV.setTextColor(ContextCompat.getColor(mContext, R.color.md_grey_500));
            recycleViewHolder.shopItemNameTV.setPadding(0, 0, 0, 10);
            ((RelativeLayout.LayoutParams) recycleViewHolder.shopItemInfo.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            RelativeLayout.LayoutParams paramsDivider = (RelativeLayout.LayoutParams) recycleViewHolder.divider.getLayoutParams();
            paramsDivider.setMargins(0, 0, 0, 0);
            paramsDivider.height = 4;
        } else // Normal item
        {
            ShoppingListShopItem model;
            // Views are recycled, so every setting the divider branch changes is set back here:
            // swipe, padding, gravity, line height and visibility.
            recycleViewHolder.swipeLayout.setSwipeEnabled(true);
            ((RelativeLayout.LayoutParams) recycleViewHolder.shopItemInfo.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
            recycleViewHolder.shopItemInfo.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            recycleViewHolder.shopItemNameTV.setPadding(0, 0, 0, 0);
            recycleViewHolder.shopItemNameTV.setGravity(Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams paramsDivider = (RelativeLayout.LayoutParams) recycleViewHolder.divider.getLayoutParams();
            paramsDivider.setMargins(0, 0, 0, 0);
            paramsDivider.height = 1;
            recycleViewHolder.shopItemAmountTV.setVisibility(View.VISIBLE);
            recycleViewHolder.itemImage.setVisibility(View.VISIBLE);
            recycleViewHolder.itemSelector.setVisibility(View.VISIBLE);
            if (position < unSelectedDataCount) {
                //The first half from the list are items not yet picked
                int dataIndex = position;
                model = unSelectedData.get(dataIndex);
                recycleViewHolder.shopItemNameTV.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
                recycleViewHolder.shopItemAmountTV.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
                recycleViewHolder.rootView.setAlpha(1);
                recycleViewHolder.itemSelector.setHighlightColor(ContextCompat.getColor(mContext, R.color.text_black));
                recycleViewHolder.itemSelector.setAlpha(1f);
            } else {
                //The second half from the list are all PICKED items (which are already in the cart);
                //Following index is for the second half of the list
                int dataIndex = position - unSelectedDataCount - 1;
                // With 3 unpicked entries, position 4 gives index 4 - 3 - 1 = 0, the first picked
                // entry. The extra 1 skips the divider row.
                model = selectedData.get(dataIndex);
                recycleViewHolder.shopItemNameTV.setTextColor(ContextCompat.getColor(mContext, R.color.off_white));
                recycleViewHolder.shopItemAmountTV.setTextColor(ContextCompat.getColor(mContext, R.color.off_white));
                // Picked rows, with their checkbox, are dimmed to 0.75 alpha, and their text uses
                // the off-white colour.
                recycleViewHolder.rootView.setAlpha((float) 0.75);
                recycleViewHolder.itemSelector.setHighlightColor(ContextCompat.getColor(mContext, R.color.accent_color));
                recycleViewHolder.itemSelector.setAlpha(0.75f);
            }
            // When there is an amount, the name is capped at half the screen width so the amount,
            // capped at a third, still fits. Without an amount the name has no cap.
            if (!TextUtils.isEmpty(model.getAmount()))
                recycleViewHolder.shopItemNameTV.setMaxWidth(UIUtils.getDisplayMetrics(mContext).widthPixels / 2);
            else
                recycleViewHolder.shopItemNameTV.setMaxWidth(Integer.MAX_VALUE);
            // The entry is stored in the image view's tag so startImageView can read it back from
            // the clicked view.
            recycleViewHolder.itemImage.setTag(model);
            recycleViewHolder.itemImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startImageView(v);
                }
            });
            recycleViewHolder.shopItemAmountTV.setMaxWidth(UIUtils.getDisplayMetrics(mContext).widthPixels / 3);
            recycleViewHolder.shopItemNameTV.setText(model.getShopItem().getName());
            recycleViewHolder.shopItemNameTV.setContentDescription(model.getShopItem().getName() + " " + mContext.getResources().getString(R.string.talkback_shopitem_double_tap_to_edit));
            recycleViewHolder.shopItemAmountTV.setText(model.getAmount());
            // The checkbox is checked exactly when the state is 0, i.e. picked.
            recycleViewHolder.itemSelector.setChecked(model.getState() == 0);
            // A stored image byte array wins over an image URL, and it is decoded on each bind.
            // When the amount is longer than four characters, the name narrows to a third of the
            // width minus 10 px; on a 1080 px screen that is 350 px.
            if (model.getImage() != null && model.getImage().length > 0) {
                BitmapFactory.Options options = new
                        BitmapFactory.Options();
                options.inMutable = true;
                Bitmap bmp = BitmapFactory.decodeByteArray(model.getImage(), 0, model.getImage().length, options);
                recycleViewHolder.itemImage.setImageBitmap(bmp);
                recycleViewHolder.itemImage.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(model.getAmount()) && model.getAmount().length() > 4)
                    recycleViewHolder.shopItemNameTV.setMaxWidth(UIUtils.getDisplayMetrics(mContext).widthPixels / 3 - 10);
            } else if (!TextUtils.isEmpty(model.getImageUrl())) {
                // The entry is captured as final for the callback, which adjusts this row when the
                // download finishes, after bind has already returned.
                final ShoppingListShopItem item = model;
                picasso.load(model.getImageUrl()).into(recycleViewHolder.itemImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        recycleViewHolder.itemImage.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(item.getAmount()) && item.getAmount().length() > 4)
                            recycleViewHolder.shopItemNameTV.setMaxWidth(UIUtils.getDisplayMetrics(mContext).widthPixels / 3 - 10);
                    }

                    @Override
                    public void onError(Exception e) {
                        // If loading fails, the image is hidden and the name width falls back to
                        // the half-width rule used when there is no image.
                        recycleViewHolder.itemImage.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(item.getAmount()))
                            recycleViewHolder.shopItemNameTV.setMaxWidth(UIUtils.getDisplayMetrics(mContext).widthPixels / 2);
                    }
                });
            } else {
                // With neither bytes nor a URL, the image is hidden and the name gets half the
                // width if an amount is shown.
                recycleViewHolder.itemImage.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(model.getAmount()))
                    recycleViewHolder.shopItemNameTV.setMaxWidth(UIUtils.getDisplayMetrics(mContext).widthPixels / 2);
            }
            // PullOut slides the hidden buttons in next to the row. The left edge reveals the
            // action buttons and the right edge reveals the delete button.
            recycleViewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            recycleViewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, recycleViewHolder.actionsListView);
            recycleViewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, recycleViewHolder.deleteListView);

            final ShoppingListShopItem item = model;
            recycleViewHolder.itemSelector.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the state between 1 (not yet picked) and 0 (picked).
                    item.setState(item.getState() == 1 ? 0 : 1);
                    // The row is not moved in the lists here. After the save succeeds, on the UI
                    // thread, all rows close and the list loader is forced to reload.
                    shoppingListHelper.updateShoppingListShopItem(item).onSuccess(new Continuation<Void, Void>() {
                        @Override
                        public Void then(Task<Void> task) throws Exception {
                            mItemManger.closeAllItems();
                            ((FragmentActivity) mContext).getSupportLoaderManager().getLoader(ShopItemsFragment.SHOP_ITEMS_LIST_LOADER_ID).forceLoad();
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
                }
            });
            recycleViewHolder.itemSelector.setContentDescription(model.getShopItem().getName());

            //Setting up the delete, camera and edit buttons
            recycleViewHolder.deleteButton.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
            recycleViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Open rows close first. No executor is passed to onSuccess, so the reload
                    // runs on the Bolts default executor rather than the UI executor used for
                    // toggling.
                    closeAllItems();
                    shoppingListHelper.deleteShoppingListShopItem(item).onSuccess(new Continuation<Integer, Void>() {
                        @Override
                        public Void then(Task<Integer> task) throws Exception {
                            ((FragmentActivity) mContext).getSupportLoaderManager().getLoader(ShopItemsFragment.SHOP_ITEMS_LIST_LOADER_ID).forceLoad();
                            return null;
                        }
                    });
                }
            });
            recycleViewHolder.deleteButton.setContentDescription(model.getShopItem().getName() + mContext.getString(R.string.talkback_shopitem_double_tap_to_delete));
            recycleViewHolder.cameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAllItems();
                    Intent chooseImageIntent = ImagePicker.getPickImageIntent(mContext);
                    // The entry's id is used as the request code, so the fragment's result handler
                    // can tell which entry the picked image belongs to.
                    mFragment.startActivityForResult(chooseImageIntent, item.getId());
                }
            });
            recycleViewHolder.cameraButton.setContentDescription(mContext.getString(R.string.talkback_pickimage_shopitem) + model.getShopItem().getName());
            recycleViewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text always contains a colon, even when there is no amount, so the
                    // editor-action parser can split the name from the amount.
                    String textToShow = item.getShopItem().getName();
                    String amount = item.getAmount();
                    if (!TextUtils.isEmpty(amount))
                        textToShow = textToShow + " : " + amount;
                    else textToShow = textToShow + " : ";

                    // Only a not-yet-picked row's background is reset to white; the open swipe had
                    // tinted it with the accent colour.
                    if (item.getState() == 1)
                        recycleViewHolder.swipeLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
                    recycleViewHolder.shopItemNameTV.setVisibility(View.GONE);
                    recycleViewHolder.shopItemAmountTV.setVisibility(View.GONE);
                    recycleViewHolder.itemSelector.setVisibility(View.GONE);
                    recycleViewHolder.itemImage.setVisibility(View.GONE);
                    recycleViewHolder.itemTitleET.setText(textToShow);
                    recycleViewHolder.itemTitleET.setVisibility(View.VISIBLE);
                    recycleViewHolder.itemTitleET.requestFocus();
                    recycleViewHolder.itemTitleET.setSelection(textToShow.length());
                    // SHOW_FORCED brings up the keyboard at once for the inline editor, which has
                    // just taken focus with the cursor at the end.
                    imm.showSoftInput(recycleViewHolder.itemTitleET, InputMethodManager.SHOW_FORCED);
                    mItemManger.closeAllItems();
                }
            });
            recycleViewHolder.editButton.setContentDescription(mContext.getString(R.string.talkback_edit_shopitem) + model.getShopItem().getName());
            recycleViewHolder.itemTitleET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Reacts only to the Done action or an Enter key event. Anything else returns
                    // false, so the editor's default handling proceeds.
                    if (actionId == EditorInfo.IME_ACTION_DONE ||
                            (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        String itemName = v.getText().toString();
                        String amount = "";
                        // Splits at the first colon. "Milk : 2 l" gives the name "Milk " and the
                        // amount " 2 l", which are trimmed later to "Milk" and "2 l". Without a
                        // colon, the whole text is the name and the amount is empty.
                        if (!TextUtils.isEmpty(itemName) && itemName.contains(":")) {
                            amount = itemName.substring(itemName.indexOf(":") + 1, itemName.length());
                            itemName = itemName.substring(0, itemName.indexOf(":"));

                        }
                        //nothing changed
                        if (TextUtils.isEmpty(amount.trim()) && TextUtils.isEmpty(item.getAmount()) && item.getShopItem().getName().equals(itemName.trim())) {
                            // Saving is skipped only when the new amount is blank, the stored
                            // amount is empty and the name is unchanged. If a stored amount
                            // exists, the entry is saved even when the text is the same.
                            handled = true;
                        } else {
                            // An empty name, such as from ": 2", saves nothing, but the action
                            // still counts as handled.
                            if (!TextUtils.isEmpty(itemName)) {
                                boolean isSameName = item.getShopItem().getName().equals(itemName.trim());
                                //a changed name gets a new shop item
                                if (!isSameName) {
                                    // The replacement shop item gets type 1 and receives the
                                    // edited name a few lines below. The previous shop item object
                                    // is not modified.
                                    ShopItem shopItem = new ShopItem();
                                    shopItem.setType(1);
                                    item.setShopItem(shopItem);
                                }
                                // Both the amount and the name are stored trimmed. When the name
                                // is unchanged, only the amount differs on the existing shop item.
                                item.setAmount(amount.trim());
                                item.getShopItem().setName(itemName.trim());
                                shoppingListHelper.updateShopItem(item).onSuccess(new Continuation<ShoppingListShopItem, Void>() {
                                    @Override
                                    public Void then(Task<ShoppingListShopItem> task) throws Exception {
                                        ((FragmentActivity) mContext).getSupportLoaderManager().getLoader(ShopItemsFragment.SHOP_ITEMS_LIST_LOADER_ID).forceLoad();
                                        return null;
                                    }
                                });
                                // The keyboard is hidden as soon as the save starts, without
                                // waiting for it to finish.
                                imm.hideSoftInputFromWindow(recycleViewHolder.itemTitleET.getWindowToken(), 0);
                            }
                            handled = true;
                        }
                    }
                    return handled;
                }
            });
        }
    }

    private void startImageView(View v) {
        // The tag was set to the row's entry in onBindViewHolder.
        ShoppingListShopItem model = (ShoppingListShopItem) v.getTag();
        Intent intent = new Intent(mContext, ShopItemImageActivity.class);
        // Only the entry's id is passed to the image activity.
        intent.putExtra("INTENT_EXTRA_SHOPPINGLIST_SHOPITEM", model.getId());
        ActivityOptionsCompat options;

        // Looks in the image's parent for the name view so that the title can also take part in
        // the transition.
        View view = null;
        ViewParent currentView;
        do {
            currentView = v.getParent();
            if (!(currentView instanceof ViewGroup))
                continue;
            view = ((ViewGroup) currentView).findViewById(R.id.shopItemNameTV);
            if (view != null)
                break;

        } while (currentView != null && currentView != v.getRootView());
        // If no name view is found, only the image is shared, under the name "image". Otherwise
        // the image and the name are shared as "image" and "title", and views in the started
        // activity must use those names to animate.
        if (view == null)
            options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) mContext, v, "image");
        else {

            Pair<View, String> p1 = Pair.create(v, "image");
            Pair<View, String> p2 = Pair.create(view, "title");
            options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) mContext, p1, p2);
        }
        // mContext must be an Activity, both for the cast above and for starting the activity with
        // transition options.
        mContext.startActivity(intent, options.toBundle());
    }
}
