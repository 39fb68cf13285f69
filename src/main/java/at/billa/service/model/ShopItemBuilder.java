/*
 * Turns addable entries into shopping list items and packs them into a Bundle under one fixed key,
 * and reads such a list back out. The class is a single instance created eagerly, and it holds no
 * state. unWrapItems expects a bundle built by wrapItems, because both methods use the same key.
 */
package at.billa.service.model;

import android.os.Bundle;

import at.billa.service.domain.shoppinglist.model.ShopItem;
import at.billa.service.domain.shoppinglist.model.ShoppingListAddable;
import at.billa.service.domain.shoppinglist.model.ShoppingListShopItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ShopItemBuilder {

    private static ShopItemBuilder ourInstance = new ShopItemBuilder();


    public static ShopItemBuilder getInstance() {
        return ourInstance;
    }

    private ShopItemBuilder() {
    }

    public List<ShoppingListShopItem> unWrapItems(Bundle bundle) {
        // This is an unchecked cast. It returns null when the bundle has no value under this key.
        return (List<ShoppingListShopItem>) bundle.getSerializable("BUNDLE_EXTRA_DATA");
    }

    public Bundle wrapItems(ShoppingListAddable shoppingListAddable) {
        List<ShoppingListAddable> shopItems = new ArrayList<>(1);
        shopItems.add(shoppingListAddable);

        return wrapItems(shopItems);
    }

    public Bundle wrapItems(List<ShoppingListAddable> shopItems) {
        List<ShoppingListShopItem> shoppingListShopItems = getItems(shopItems);

        Bundle b = new Bundle();
        // The cast holds because getItems returns an ArrayList, which is Serializable.
        b.putSerializable("BUNDLE_EXTRA_DATA", (Serializable) shoppingListShopItems);

        return b;
    }

    private List<ShoppingListShopItem> getItems(List<ShoppingListAddable> shopItems) {
        List<ShoppingListShopItem> ret = new ArrayList<>(shopItems.size());
        for (ShoppingListAddable sla : shopItems) {
            // Only the name and type are copied onto the new ShopItem. The image URL goes on the
            // wrapper, and its other arguments are left null.
            ShopItem shopItem = new ShopItem(sla.getName(), sla.getType());
            ShoppingListShopItem shoppingListShopItem = new ShoppingListShopItem(null, shopItem, null, null, sla.getImageUrl());
            ret.add(shoppingListShopItem);
        }
        return ret;
    }
}
