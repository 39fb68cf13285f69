/*
 * Shows shopping lists in a swipeable RecyclerView: unselected lists first, then a header row when
 * any crossed-out lists exist, then the crossed-out lists. setData splits the lists by state into
 * two buckets and computes the row count, and onBindViewHolder maps each position back to a bucket
 * or to the header. For list rows, onBindViewHolder also sets up the swipe actions and wires
 * handlers for opening, renaming, sending, crossing out and deleting. Each stored change goes
 * through the injected helper, and when its task succeeds the RefreshCallBack is called so the
 * owner can reload the lists and call setData again. setData does not notify the RecyclerView
 * itself.
 */
package at.billa.service.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.service.activity.NavigationContainer;
import at.billa.service.domain.shoppinglist.ShoppingHelper;
import at.billa.service.domain.shoppinglist.model.ShoppingList;
import at.billa.service.domain.shoppinglist.model.ShoppingListShopItem;
import at.billa.service.fragment.shoppingList.ShopItemsFragment;
import at.billa.service.utils.EmailUtils;
import at.billa.service.view.viewHolders.ShoppingListViewHolder;

import bolts.Continuation;
import bolts.Task;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.util.L;

public class ShoppingRecycleAdapter extends RecyclerSwipeAdapter<ShoppingListViewHolder> {

    /**
     * Lists in state 0 (crossed out) go in selectedData and lists in state 1 go in unSelectedData;
     * both are rebuilt from scratch on every setData call.
     */
    private List<ShoppingList> selectedData = new ArrayList<>();
    private List<ShoppingList> unSelectedData = new ArrayList<>();

    /**
     * These are cached sizes of the two buckets, and count is the total number of rows including
     * the header row; onBindViewHolder relies on them all being in step with the lists.
     */
    private int unSelectedDataCount = 0;
    private int selectedDataCount = 0;
    private int count = 0;

    private Context mContext;
    private InputMethodManager imm;
    private RefreshCallBack refreshCallBack;
    /**
     * Holds the listener added to each swipe layout on its last bind, so a rebind can remove it
     * first. With weak keys, an entry is dropped once its layout is garbage collected.
     */
    private final Map<SwipeLayout, SwipeLayout.SwipeListener> swipeListeners = new WeakHashMap<>();
    /**
     * Filled by Injector.inject in the constructor; it is null before that call.
     */
    @InjectDependency
    private ShoppingHelper shoppingListHelper;

    public ShoppingRecycleAdapter(Context context, RefreshCallBack refreshCallBack) {
        super();
        mContext = context;
        // Used to show the soft keyboard when a rename starts and to hide it after a rename is
        // saved.
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.refreshCallBack = refreshCallBack;
        Injector.inject(mContext, this);
    }

    /**
     * Any list whose state is neither 0 nor 1 matches no case in the switch, so it is dropped and
     * not counted.
     */
    public void setData(List<ShoppingList> shoppingLists) {
        selectedData.clear();
        unSelectedData.clear();
        count = 0;
        selectedDataCount = 0;
        unSelectedDataCount = 0;

        // state 0: selected (crossed out), state 1: unselected
        for (ShoppingList shoppingList : shoppingLists) {
            switch (shoppingList.getState()) {
                case 0:
                    selectedData.add(shoppingList);
                    break;
                case 1:
                    unSelectedData.add(shoppingList);
                    break;
            }
        }

        selectedDataCount = selectedData.size();
        unSelectedDataCount = unSelectedData.size();

        // The extra 1 is the header row. Example: 3 unselected and 2 crossed out give count 6,
        // with positions 0 to 2 unselected, 3 the header and 4 to 5 crossed out. With no
        // crossed-out lists there is no header, and count equals the unselected count.
        count = selectedDataCount + unSelectedDataCount + (selectedDataCount > 0 ? 1 : 0);
    }

    @Override
    public ShoppingListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.tile_shopping_list, viewGroup, false);
        return new ShoppingListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ShoppingListViewHolder recycleViewHolder, int position) {
        // Lets the swipe item manager track the open or closed state of this position's layout.
        mItemManger.bindView(recycleViewHolder.swipeLayout, position);
        // Views are reset because a recycled holder may come from a deleted row, whose layout was
        // set to GONE, or from a row left in edit mode with the title editor showing.
        recycleViewHolder.swipeLayout.setVisibility(View.VISIBLE);
        recycleViewHolder.shoppingListNameTV.setVisibility(View.VISIBLE);
        recycleViewHolder.titleET.setVisibility(View.GONE);
        // The header position, count - selectedDataCount - 1, always equals unSelectedDataCount.
        // With 3 unselected and 2 crossed-out lists this is 6 - 2 - 1 = 3.
        if (selectedDataCount > 0 && position == count - selectedDataCount - 1) {
            recycleViewHolder.swipeLayout.setSwipeEnabled(false);
            recycleViewHolder.shoppingListNameTV.setText(R.string.shopping_items_cross_out_menu);
            recycleViewHolder.shoppingListNumberTV.setVisibility(View.INVISIBLE);
            // The height is set in raw pixels, not density-scaled units.
            recycleViewHolder.rootView.getLayoutParams().height = 220;
            recycleViewHolder.shoppingListNameTV.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            recycleViewHolder.shoppingListNameTV.setTextColor(ContextCompat.getColor(mContext, R.color.primaryColor));
            RelativeLayout.LayoutParams paramsDivider = (RelativeLayout.LayoutParams) recycleViewHolder.divider.getLayoutParams();
            paramsDivider.setMargins(0, 0, 0, 0);
            paramsDivider.height = 4;
            RelativeLayout.LayoutParams paramsTitleTV = (RelativeLayout.LayoutParams) recycleViewHolder.shoppingListNameTV.getLayoutParams();
            paramsTitleTV.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            recycleViewHolder.shoppingListNameTV.setPadding(0, 0, 0, 10);
            recycleViewHolder.rootView.setAlpha(1f);
            recycleViewHolder.rootView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.background));
        } else {
            // Every header style is undone here, because this holder may have shown the header on
            // an earlier bind.
            recycleViewHolder.swipeLayout.setSwipeEnabled(true);
            recycleViewHolder.shoppingListNameTV.setGravity(Gravity.CENTER);
            recycleViewHolder.rootView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            recycleViewHolder.shoppingListNumberTV.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams paramsDivider = (RelativeLayout.LayoutParams) recycleViewHolder.divider.getLayoutParams();
            paramsDivider.setMargins(0, 0, 0, 0);
            paramsDivider.height = 1;
            RelativeLayout.LayoutParams paramsTitleTV = (RelativeLayout.LayoutParams) recycleViewHolder.shoppingListNameTV.getLayoutParams();
            paramsTitleTV.addRule(RelativeLayout.CENTER_VERTICAL);
            recycleViewHolder.shoppingListNameTV.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            recycleViewHolder.shoppingListNameTV.setPadding(0, 0, 0, 0);

            final ShoppingList model;

            // Positions below the unselected count index unSelectedData directly. Later positions
            // skip the header, so with 3 unselected lists, position 4 gives 4 - 3 - 1 = 0, the
            // first crossed-out list.
            if (position < unSelectedDataCount) {
                model = unSelectedData.get(position);
                recycleViewHolder.rootView.setAlpha(1f);
                recycleViewHolder.rootView.setBackground(null);
                int textColor = ContextCompat.getColor(mContext, R.color.textColor);
                recycleViewHolder.shoppingListNameTV.setTextColor(textColor);
                recycleViewHolder.shoppingListNumberTV.setTextColor(textColor);
            } else {
                model = selectedData.get(position - unSelectedDataCount - 1);
                int textColor = ContextCompat.getColor(mContext, R.color.primaryColor);
                recycleViewHolder.shoppingListNameTV.setTextColor(textColor);
                recycleViewHolder.shoppingListNumberTV.setTextColor(textColor);
                recycleViewHolder.rootView.setAlpha(0.75f);
                recycleViewHolder.rootView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cardUnselectedColor));
            }

            // Dragging from the left edge reveals the actions view, and dragging from the right
            // edge reveals the delete view.
            recycleViewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            recycleViewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, recycleViewHolder.actionsListView);
            recycleViewHolder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, recycleViewHolder.deleteListView);

            recycleViewHolder.shoppingListNameTV.setText(model.getName());

            // When a list has no active items, the number field is cleared instead of showing 0.
            if (model.getCountOfActiveItems() > 0) {
                recycleViewHolder.shoppingListNumberTV.setText(String.valueOf(model.getCountOfActiveItems()));
            } else {
                recycleViewHolder.shoppingListNumberTV.setText("");
            }

            recycleViewHolder.deleteButton.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));

            // The bound list is stored as the tag, so the click reads whichever list this view
            // holds at click time.
            recycleViewHolder.topContent.setTag(model);
            recycleViewHolder.topContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context must be a NavigationContainer, or this cast throws a
                    // ClassCastException.
                    ShoppingList sl = (ShoppingList) v.getTag();
                    ((NavigationContainer) mContext).replaceContent(ShopItemsFragment.newInstance(sl), true);
                }
            });
            final ShoppingList list = model;

            // Without removing the earlier listener, a recycled layout would build up listeners
            // from past binds, and each one would act on a list that is no longer shown.
            SwipeLayout.SwipeListener previousListener = swipeListeners.remove(recycleViewHolder.swipeLayout);
            if (previousListener != null) {
                recycleViewHolder.swipeLayout.removeSwipeListener(previousListener);
            }
            SwipeLayout.SwipeListener swipeListener = new SimpleSwipeListener() {
                @Override
                public void onStartOpen(SwipeLayout layout) {
                    // Only unselected lists change the swipe background on open and close;
                    // crossed-out rows keep the background set during bind.
                    if (list.getState() == 1) {
                        recycleViewHolder.swipeLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.cardUnselectedColor));
                    }
                    // Closing every other layout keeps at most one row swiped open at a time.
                    mItemManger.closeAllExcept(recycleViewHolder.swipeLayout);
                }

                @Override
                public void onClose(SwipeLayout layout) {
                    if (list.getState() == 1) {
                        recycleViewHolder.swipeLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.background));
                    }
                }
            };
            recycleViewHolder.swipeLayout.addSwipeListener(swipeListener);
            swipeListeners.put(recycleViewHolder.swipeLayout, swipeListener);


            recycleViewHolder.titleET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // The Done action or an Enter key saves the rename. Empty text is ignored but
                    // still reported as handled, so the editor stays open. The name is changed in
                    // memory first, and refresh runs only after the update succeeds.
                    if (actionId == EditorInfo.IME_ACTION_DONE
                            || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        if (!TextUtils.isEmpty(v.getText().toString())) {
                            list.setName(v.getText().toString());
                            shoppingListHelper.updateShoppingList(list).onSuccess(new Continuation<Integer, Void>() {
                                @Override
                                public Void then(Task<Integer> task) throws Exception {
                                    refreshCallBack.refresh();
                                    return null;
                                }
                            });
                            imm.hideSoftInputFromWindow(recycleViewHolder.shoppingListNameTV.getWindowToken(), 0);
                        }

                        handled = true;
                    }
                    return handled;
                }
            });

            recycleViewHolder.sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception while loading the items is logged and turned into null. The
                    // task still succeeds, so sendEmail then receives a null item list.
                    Task.call(new Callable<List<ShoppingListShopItem>>() {
                        @Override
                        public List<ShoppingListShopItem> call() throws Exception {
                            try {
                                return shoppingListHelper.getShoppingList(list);
                            } catch (Exception ex) {
                                L.e(ex);
                                return null;
                            }
                        }
                    }).onSuccess(new Continuation<List<ShoppingListShopItem>, Void>() {
                        @Override
                        public Void then(Task<List<ShoppingListShopItem>> task) throws Exception {
                            EmailUtils.sendEmail(mContext, list.getName(), task.getResult());
                            return null;
                        }
                    });
                }
            });
            // The name and the string resource are joined with no separator between them.
            recycleViewHolder.sendButton.setContentDescription(model.getName() + mContext.getString(R.string.share));
            recycleViewHolder.selectedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles between 0 and 1, and any other state becomes 0. The in-memory list
                    // changes at once, and the refresh after a successful save moves the row to
                    // the other section.
                    list.setState(list.getState() == 0 ? 1 : 0);
                    shoppingListHelper.updateShoppingListState(list).onSuccess(new Continuation<Integer, Void>() {
                        @Override
                        public Void then(Task<Integer> task) throws Exception {
                            refreshCallBack.refresh();
                            return null;
                        }
                    });
                }
            });
            recycleViewHolder.selectedButton.setContentDescription(model.getName() + mContext.getString(R.string.cross_out));
            recycleViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is hidden at once so it disappears before the delete finishes; the
                    // bind reset above makes the layout visible again when the holder is reused.
                    mItemManger.removeShownLayouts(recycleViewHolder.swipeLayout);
                    recycleViewHolder.swipeLayout.setVisibility(View.GONE);
                    shoppingListHelper.deleteShoppingList(list).onSuccess(new Continuation<Integer, Void>() {
                        @Override
                        public Void then(Task<Integer> task) throws Exception {
                            refreshCallBack.refresh();
                            return null;
                        }
                    });
                }
            });
            recycleViewHolder.deleteButton.setContentDescription(mContext.getString(R.string.delete) + model.getName());
            recycleViewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Switches the row into inline editing: the labels are hidden, the editor is
                    // filled with the current name and the cursor goes to its end, the keyboard is
                    // forced open and every swipe row is closed. Saving is handled by the editor
                    // action listener above.
                    String textToShow = list.getName();

                    if (list.getState() == 1) {
                        recycleViewHolder.swipeLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.background));
                    }

                    recycleViewHolder.shoppingListNameTV.setVisibility(View.INVISIBLE);
                    recycleViewHolder.shoppingListNumberTV.setVisibility(View.INVISIBLE);
                    recycleViewHolder.titleET.setText(textToShow);
                    recycleViewHolder.titleET.setVisibility(View.VISIBLE);
                    recycleViewHolder.titleET.requestFocus();
                    recycleViewHolder.titleET.setSelection(textToShow.length());
                    imm.showSoftInput(recycleViewHolder.titleET, InputMethodManager.SHOW_FORCED);
                    mItemManger.closeAllItems();
                }
            });
            recycleViewHolder.editButton.setContentDescription(mContext.getString(R.string.edit) + model.getName());
        }
    }

    @Override
    public int getItemCount() {
        // Includes the header row when one exists, as computed in setData.
        return count;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id, which the swipe adapter uses to find the layout
        // in each row.
        return R.id.shoplist_swipe_layout;
    }

    /**
     * Called after a rename, state change or delete has been saved successfully, so the owner can
     * reload the lists.
     */
    public interface RefreshCallBack {
        void refresh();
    }
}
