/*
 * Loads the entries of one shopping list off the main thread by passing the list given at
 * construction to the shared shopping helper. The list reference cannot be changed afterwards, so
 * showing a different list needs a new loader.
 */
package at.billa.service.loader;

import android.content.Context;
import androidx.loader.content.AsyncTaskLoader;

import at.billa.service.domain.shoppinglist.ShoppingHelper;
import at.billa.service.domain.shoppinglist.model.ShoppingList;
import at.billa.service.domain.shoppinglist.model.ShoppingListShopItem;

import java.util.List;

public class ShopItemsListLoader extends AsyncTaskLoader<List<ShoppingListShopItem>> {

    private ShoppingList mShoppingList;
    private ShoppingHelper shoppingListHelper;

    public ShopItemsListLoader(Context context, ShoppingList shoppingList) {
        super(context);
        this.shoppingListHelper = ShoppingHelper.getInstance(context);
        mShoppingList = shoppingList;
    }

    @Override
    public List<ShoppingListShopItem> loadInBackground() {

        List<ShoppingListShopItem> shopItems = shoppingListHelper.getShoppingList(mShoppingList);

        return shopItems;

    }



    /**
     * This only defers to AsyncTaskLoader, so cancelling behaves exactly as in the base class.
     */
    @Override
    protected boolean onCancelLoad() {
        return super.onCancelLoad();
    }
}
