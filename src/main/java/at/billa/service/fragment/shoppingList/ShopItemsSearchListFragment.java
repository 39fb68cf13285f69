/*
 * Shows shop item suggestions that match a searched name, and turns the text in an edit field
 * owned by the activity into shopping list entries. A loader registered under a random id fetches
 * suggestions by item type and name. update changes the name on that same loader and forces a
 * reload. Tapping a suggestion stores its ShopItem as the edit field's tag and writes "name : "
 * into the field, so the next add can reuse that item's id. The add button and the keyboard Done
 * or Enter action both parse the text through getShoppingListShopItem, save it through
 * ShoppingHelper, and then force the loader under ShopItemsFragment.SHOP_ITEMS_LIST_LOADER_ID to
 * reload.
 */
package at.billa.service.fragment.shoppingList;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.service.activity.NavigationContainer;
import at.billa.service.domain.shoppinglist.ShoppingHelper;
import at.billa.service.domain.shoppinglist.model.ShopItem;
import at.billa.service.domain.shoppinglist.model.ShoppingList;
import at.billa.service.domain.shoppinglist.model.ShoppingListShopItem;
import at.billa.service.fragment.UpdateableFragment;
import at.billa.service.loader.ShopItemsListByNameLoader;
import at.billa.service.utils.ShoppingListAmountParser;
import at.billa.service.utils.UIUtils;
import at.billa.service.view.adapter.DividerItemDecoration;
import at.billa.service.view.adapter.ShopItemsRecycleAdapter;

import bolts.Continuation;
import bolts.Task;

import java.util.List;
import java.util.Random;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectDependency;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.L;
import org.droidparts.util.ui.ViewUtils;

/**
 * update reads only the search term from attr[0] and ignores its list argument.
 */
public class ShopItemsSearchListFragment extends Fragment implements UpdateableFragment<ShopItem> {

    @InjectDependency
    private ShoppingHelper shoppingListHelper;
    @InjectView(id = R.id.shopItemsList)
    private RecyclerView mStoresListView;
    /**
     * Looked up on the activity, not in this fragment's layout. Its tag holds the ShopItem chosen
     * from the suggestions, or null when the text was typed freely.
     */
    private EditText newShoppingListED;
    private ShoppingListAmountParser amountParser;
    private InputMethodManager imm;
    private ShopItemsListByNameLoader mShopItemListLoader;
    private View searchView;
    /**
     * Picked at random in onCreateView, then reused to force reloads in update and to destroy the
     * loader in onDestroyView.
     */
    private int SHOPS_ITEMS_LOADER_ID;
    private String mShopItemSearchedName;
    private ShoppingList mShoppingList;
    private LoaderManager.LoaderCallbacks<List<ShopItem>> mCallback;
    private List<ShopItem> mData;
    private ShopItemsRecycleAdapter mAdapter;
    /**
     * Found or inflated into the toolbar in onResume. Hidden while the search panel is showing,
     * and shown again after a keyboard add succeeds.
     */
    private ImageView mBarcodeScannerButton;
    private LinearLayout mBarcodeScannerButtonWrapper;
    private int mShopItemType;


    /**
     * Creates the fragment for the suggestion list.
     */
    public static Fragment newInstance(String shopItemSearchedName, int shopItemType, ShoppingList shoppingList) {
        ShopItemsSearchListFragment shopItemSearchView = new ShopItemsSearchListFragment();

        // onCreateView reads back these three keys, so the strings must match. The shopping list
        // travels as a Parcelable.
        Bundle bundle = new Bundle();
        bundle.putInt("SHOP_ITEM_TYPE", shopItemType);
        bundle.putString("SHOP_ITEM_NAME", shopItemSearchedName);
        bundle.putParcelable("SHOPPING_LIST_KEY", shoppingList);
        shopItemSearchView.setArguments(bundle);
        return shopItemSearchView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.shoppinglist_shop_items_search_list_fragment, container, false);
        Injector.inject(root, this);
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Random.nextInt(1000000) yields a value from 0 to 999999.
        SHOPS_ITEMS_LOADER_ID = new Random().nextInt(1000000);
        mShopItemType = getArguments().getInt("SHOP_ITEM_TYPE");
        mShopItemSearchedName = getArguments().getString("SHOP_ITEM_NAME");
        // Read with the untyped Bundle.get and cast, because it was stored with putParcelable.
        mShoppingList = (ShoppingList) getArguments().get("SHOPPING_LIST_KEY");
        // Needs mShoppingList, so it is created only after the arguments are read.
        amountParser = new ShoppingListAmountParser(getContext(), mShoppingList);
        // These views are found on the activity, so they must already exist in the activity's
        // layout when this view is created. A missing id makes later calls on them throw
        // NullPointerException.
        searchView = getActivity().findViewById(R.id.shoppingListSearchView);
        newShoppingListED = (EditText) getActivity().findViewById(R.id.newShoppingListEditText);


        ImageView addNewItemButton = (ImageView) getActivity().findViewById(R.id.shoppingListSearchProgressAdd);
        addNewItemButton.setContentDescription(getString(R.string.shoppinglist_add_new_item_btn_text));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mStoresListView.setLayoutManager(layoutManager);
        // Passes the listener declared below, which expects each clicked row view to carry its
        // ShopItem as its tag.
        mAdapter = new ShopItemsRecycleAdapter(getActivity(), listener, SHOPS_ITEMS_LOADER_ID, shoppingListHelper, mShopItemType);
        mStoresListView.setAdapter(mAdapter);
        mStoresListView.setHasFixedSize(true);
        mStoresListView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.stores_item_divider));
        mStoresListView.setItemAnimator(new DefaultItemAnimator());
        // Must run before initLoader, because it creates both the loader object and the callbacks
        // that hand it out.
        setCallback();
        // forceLoad starts the first query at once, with the name passed to newInstance.
        getActivity().getSupportLoaderManager().initLoader(SHOPS_ITEMS_LOADER_ID, null, mCallback).forceLoad();

        addNewItemButton.setColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(getActivity(), R.color.primary), PorterDuff.Mode.SRC_ATOP));
        addNewItemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parses exactly the text the user sees in the activity's field.
                String itemName = newShoppingListED.getText().toString();
                ShoppingListShopItem shoppingListShopItem = getShoppingListShopItem(itemName);
                // Nothing is saved when parsing yields null or the text is empty.
                if (shoppingListShopItem != null && !TextUtils.isEmpty(itemName)) {
                    if (newShoppingListED.getTag() != null) { // item was selected from the suggestion list
                        ShopItem si = (ShopItem) newShoppingListED.getTag();
                        // The id is copied only when the parsed item name equals the selected
                        // name, ignoring case.
                        if (si.getName().equalsIgnoreCase(shoppingListShopItem.getShopItem().getName())) { // same name as the selected item: keep its id
                            shoppingListShopItem.getShopItem().setId(si.getId());
                        }
                        // A selected suggestion is saved as a whole entry, with its list, item and
                        // amount, through saveShoppingListShopItem.
                        shoppingListHelper.saveShoppingListShopItem(shoppingListShopItem).onSuccess(new Continuation<Integer, Void>() {
                            @Override
                            public Void then(Task<Integer> task) throws Exception {
                                // Reloads the shopping list's item list so the new entry appears.
                                // Clearing the tag makes the next add count as free text unless
                                // another suggestion is tapped.
                                getActivity().getSupportLoaderManager().getLoader(ShopItemsFragment.SHOP_ITEMS_LIST_LOADER_ID).forceLoad();
                                newShoppingListED.setTag(null);
                                UIUtils.clearEditTextWithAnimation(newShoppingListED);
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
                    } else {
                        ShopItem item = shoppingListShopItem.getShopItem();
                        // Free text is saved through saveShopItem, which receives the list, the
                        // item and the amount separately.
                        shoppingListHelper.saveShopItem(mShoppingList, item, shoppingListShopItem.getAmount()).onSuccess(new Continuation<Integer, Void>() {
                            @Override
                            public Void then(Task<Integer> task) throws Exception {
                                getActivity().getSupportLoaderManager().getLoader(ShopItemsFragment.SHOP_ITEMS_LIST_LOADER_ID).forceLoad();
                                UIUtils.clearEditTextWithAnimation(newShoppingListED);
                                return null;
                            }
                        }, Task.UI_THREAD_EXECUTOR);
                    }
                }
            }
        });

        newShoppingListED.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The DONE check covers the soft keyboard's action key. The Enter check covers key
                // events, and event is null for a pure IME action.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // addNewItem returns false, so the editor still performs its default handling
                    // of the action.
                    return addNewItem(v.getText().toString());
                } else {
                    return false;
                }
            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the randomly numbered loader from the activity's LoaderManager when this view
        // goes away.
        getActivity().getSupportLoaderManager().destroyLoader(SHOPS_ITEMS_LOADER_ID);
    }

    /**
     * Uses the same parse and save flow as the add button. On success it also hides the keyboard,
     * clears focus, hides the search panel and shows the barcode button and its wrapper again,
     * then reloads the item list. It returns false in every case.
     */
    private boolean addNewItem(String itemName) {
        ShoppingListShopItem shoppingListShopItem = getShoppingListShopItem(itemName);
        if (shoppingListShopItem != null && !TextUtils.isEmpty(itemName)) {
            if (newShoppingListED.getTag() != null) { // item was selected from the suggestion list
                ShopItem si = (ShopItem) newShoppingListED.getTag();
                if (si.getName().equalsIgnoreCase(shoppingListShopItem.getShopItem().getName())) { // same name as the selected item: keep its id
                    shoppingListShopItem.getShopItem().setId(si.getId());
                }
                shoppingListHelper.saveShoppingListShopItem(shoppingListShopItem).onSuccess(new Continuation<Integer, Void>() {
                    @Override
                    public Void then(Task<Integer> task) throws Exception {
                        imm.hideSoftInputFromWindow(newShoppingListED.getWindowToken(), 0);
                        newShoppingListED.setTag(null);
                        UIUtils.clearEditTextWithAnimation(newShoppingListED);
                        newShoppingListED.clearFocus();
                        searchView.setVisibility(View.GONE);
                        mBarcodeScannerButton.setVisibility(View.VISIBLE);
                        mBarcodeScannerButtonWrapper.setVisibility(View.VISIBLE);
                        getActivity().getSupportLoaderManager().getLoader(ShopItemsFragment.SHOP_ITEMS_LIST_LOADER_ID).forceLoad();
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            } else {
                ShopItem item = shoppingListShopItem.getShopItem();
                shoppingListHelper.saveShopItem(mShoppingList, item, shoppingListShopItem.getAmount()).onSuccess(new Continuation<Integer, Void>() {
                    @Override
                    public Void then(Task<Integer> task) throws Exception {
                        // Logs the integer that the save task produced.
                        L.d("" + String.valueOf(task.getResult()));
                        UIUtils.clearEditTextWithAnimation(newShoppingListED);
                        imm.hideSoftInputFromWindow(newShoppingListED.getWindowToken(), 0);
                        newShoppingListED.clearFocus();
                        searchView.setVisibility(View.GONE);
                        mBarcodeScannerButton.setVisibility(View.VISIBLE);
                        mBarcodeScannerButtonWrapper.setVisibility(View.VISIBLE);
                        getActivity().getSupportLoaderManager().getLoader(ShopItemsFragment.SHOP_ITEMS_LIST_LOADER_ID).forceLoad();
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
            }
        }
        return false;
    }

    /**
     * Returns null for null, empty or whitespace-only input. With a colon, the text before the
     * first colon becomes the item name and the rest becomes the amount. Without one, the whole
     * input goes to amountParser.parseString. Example: "Milk : 2l" gives the name "Milk" and the
     * amount " 2l" passed through insertSpaceForAmount.
     */
    private ShoppingListShopItem getShoppingListShopItem(String input) {
        ShoppingListShopItem item = null;
        if (!TextUtils.isEmpty(input) && !TextUtils.isEmpty(input.trim())) {
            if (input.contains(":")) {
                // Takes everything after the first colon, including any later colons and leading
                // spaces.
                String amount = input.substring(input.indexOf(":") + 1, input.length());
                amount = amountParser.insertSpaceForAmount(amount);
                // trim removes the space that the suggestion listener puts before the colon, so
                // "Milk : " yields "Milk".
                String s = input.substring(0, input.indexOf(":")).trim();
                ShopItem tag = (ShopItem) newShoppingListED.getTag();
                // The selected suggestion is reused only when its name exactly matches the trimmed
                // text before the colon, case included.
                if (tag == null || !tag.getName().equals(s)) {
                    // Otherwise a new ShopItem is built from the typed name, with the fixed second
                    // argument 1.
                    tag = new ShopItem(s, 1);
                }
                item = new ShoppingListShopItem(mShoppingList, tag, amount, null);
            } else {
                item = amountParser.parseString(input);
            }
        }

        return item;
    }

    @Override
    public void onResume() {
        super.onResume();
        // These null checks keep later resumes from searching or inflating again once a view has
        // been found.
        if (mBarcodeScannerButton == null) {
            mBarcodeScannerButton = (ImageView) ViewUtils.findViewById(((NavigationContainer) getActivity()).getToolbar(), R.id.getBarcodeScannerButton);
            if (mBarcodeScannerButton == null) {
                // inflate with attachToRoot true returns the container it added to, so the button
                // is searched for in the whole custom content view.
                View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.sc_barcode_scan_fragment, ((NavigationContainer) getActivity()).getToolbarCustomContent(), true);
                mBarcodeScannerButton = (ImageView) ViewUtils.findViewById(inflate, R.id.getBarcodeScannerButton);
            }
        }
        if (mBarcodeScannerButtonWrapper == null) {
            mBarcodeScannerButtonWrapper = (LinearLayout) ViewUtils.findViewById(((NavigationContainer) getActivity()).getToolbar(), R.id.getBarcodeScannerButtonWrapper);
            if (mBarcodeScannerButtonWrapper == null) {
                View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.sc_barcode_scan_fragment, ((NavigationContainer) getActivity()).getToolbarCustomContent(), true);
                mBarcodeScannerButtonWrapper = (LinearLayout) ViewUtils.findViewById(inflate, R.id.getBarcodeScannerButtonWrapper);
            }
        }
        // While the search panel shows, the barcode controls are set INVISIBLE, which keeps their
        // space in the toolbar.
        if (searchView.getVisibility() == View.VISIBLE) {
            mBarcodeScannerButton.setVisibility(View.INVISIBLE);
        }
        if (searchView.getVisibility() == View.VISIBLE) {
            mBarcodeScannerButtonWrapper.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a single loader up front and keeps it in mShopItemListLoader, so update can change
     * its search name. onCreateLoader returns that same object instead of making a new one.
     */
    protected void setCallback() {

        mShopItemListLoader = new ShopItemsListByNameLoader(getActivity(), mShopItemType, mShopItemSearchedName);
        mCallback = new LoaderManager.LoaderCallbacks<List<ShopItem>>() {
            @Override
            public Loader<List<ShopItem>> onCreateLoader(int id, Bundle bundle) {
                return mShopItemListLoader;
            }

            @Override
            public void onLoadFinished(Loader<List<ShopItem>> loader, List<ShopItem> data) {
                // Each load replaces the adapter's whole data set and redraws every row.
                mData = data;
                mAdapter.setData(data);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onLoaderReset(Loader<List<ShopItem>> listLoader) {
                L.d("onLoaderReset");
            }
        };

    }

    /**
     * Handles taps on suggestion rows: it tags the field with the row's ShopItem and fills in
     * "name : " with the cursor at the end, ready for an amount. Example: tapping "Milk" leaves
     * "Milk : " with the cursor at index 7.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShopItem si = (ShopItem) v.getTag();
            // Rows without a ShopItem tag are ignored.
            if (si != null) {
                newShoppingListED.setTag(si);
                String shopItemName = si.getName() + " : ";
                newShoppingListED.setText(shopItemName);
                newShoppingListED.setSelection(shopItemName.length());
                newShoppingListED.requestFocus();
            }

        }
    };

    /**
     * Expects attr[0] to be a String and throws ArrayIndexOutOfBoundsException if attr is empty.
     * The loader keeps its identity, so only its name changes before the reload under the same id.
     */
    @Override
    public void update(List<ShopItem> data, Object... attr) {
        mShopItemSearchedName = (String) attr[0];
        mShopItemListLoader.setShopItemSearchedName(mShopItemSearchedName);
        getActivity().getSupportLoaderManager().getLoader(SHOPS_ITEMS_LOADER_ID).forceLoad();
    }
}
