/*
 * Loads every shopping list through the shared shopping helper on a background thread. It holds no
 * query state, so each load issues the same request.
 */
package at.billa.service.loader;

import android.content.Context;
import androidx.loader.content.AsyncTaskLoader;

import at.billa.service.domain.shoppinglist.ShoppingHelper;
import at.billa.service.domain.shoppinglist.model.ShoppingList;

import java.util.List;

/**
 * Used to load all shopping lists
 */
public class ShoppingListLoader  extends AsyncTaskLoader<List<ShoppingList>> {

    private ShoppingHelper shoppingListHelper;

    public ShoppingListLoader(Context context) {
        super(context);
        this.shoppingListHelper = ShoppingHelper.getInstance(context);
    }

    @Override
    public List<ShoppingList> loadInBackground() {
        // The helper's result is returned as is.
        return shoppingListHelper.getShoppingList();
    }

}
