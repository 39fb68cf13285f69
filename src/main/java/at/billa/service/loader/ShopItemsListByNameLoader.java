/*
 * Loads the shop items of one type in the background by handing the stored type and search text to
 * the shared shopping helper. The search text can be swapped after construction, and
 * loadInBackground reads both fields on each run.
 */
package at.billa.service.loader;

import android.content.Context;
import androidx.loader.content.AsyncTaskLoader;

import at.billa.service.domain.shoppinglist.ShoppingHelper;
import at.billa.service.domain.shoppinglist.model.ShopItem;

import java.util.List;

/**
 * Used to load all Items or itemsSearches depending on the search string which is given
 */
public class ShopItemsListByNameLoader  extends AsyncTaskLoader<List<ShopItem>>{


    private String mShopItemSearchedName;
    private int mShopItemType;
    private ShoppingHelper shoppingListHelper;

    /**
     * This does not start a new load by itself. It only takes effect when loadInBackground next
     * runs.
     */
    public void setShopItemSearchedName(String shopItemSearchedName) {
        this.mShopItemSearchedName = shopItemSearchedName;
    }

    public ShopItemsListByNameLoader(Context context, int type, String searchName) {
        super(context);
        this.shoppingListHelper = ShoppingHelper.getInstance(context);
        mShopItemType = type;
        mShopItemSearchedName = searchName;
    }

    @Override
    public List<ShopItem> loadInBackground() {

        List<ShopItem> shopItems = shoppingListHelper.getShopItemsList(mShopItemType, mShopItemSearchedName);

        return shopItems;

    }



    /**
     * This adds no behaviour of its own and returns the cancel result of AsyncTaskLoader
     * unchanged.
     */
    @Override
    protected boolean onCancelLoad() {
        return super.onCancelLoad();
    }
}
