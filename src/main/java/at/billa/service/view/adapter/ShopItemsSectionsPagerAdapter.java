/*
 * Pages a shopping list's item search between two fragments. Both share the current search name
 * and shopping list and differ only in the index 0 or 1 passed to them.
 */
package at.billa.service.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import at.billa.service.domain.shoppinglist.model.ShoppingList;
import at.billa.service.fragment.UpdateableFragment;
import at.billa.service.fragment.shoppingList.ShopItemsSearchListFragment;

/**
 * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to
 * one of the pages.
 */
public class ShopItemsSectionsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Read when a page fragment is created and when the pager asks for positions after
     * notifyDataSetChanged. Setting it alone changes no page.
     */
    private String mShopItemSearchedName;
    private ShoppingList mShoppingList;

    public void setSearchedName(String searchedName) {
        mShopItemSearchedName = searchedName;
    }

    public ShopItemsSectionsPagerAdapter(FragmentManager fm, ShoppingList shoppingList) {
        super(fm);
        mShoppingList = shoppingList;
    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = ShopItemsSearchListFragment.newInstance(mShopItemSearchedName, 0, mShoppingList);
                break;
            case 1:
                fragment = ShopItemsSearchListFragment.newInstance(mShopItemSearchedName, 1, mShoppingList);
                break;
            // Any position other than 0 or 1 throws, matching the fixed count of 2.
            default:
                throw new RuntimeException("Toggle view pager: can not have more than 2 fragments");
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Existing pages are updated in place with the current search name. The default result
        // from super keeps them, so they are not recreated.
        if (object instanceof UpdateableFragment) {
            Object[] objects = new Object[]{mShopItemSearchedName};
            ((UpdateableFragment) object).update(null, objects);
        }
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        // Show 2 total pages.
        return 2;
    }
}
