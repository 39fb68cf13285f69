/*
 * Hosts the shopping list screens in one content area, switching between the overview of all lists
 * and the items of one list. onCreate fills the toolbar with a title and a scanner icon, then
 * picks the first fragment from any list kept in the saved state. onSaveInstanceState keeps the
 * open list only while its items are shown, and onBackPressed steps back from the code search bar,
 * then to the overview, then out of the activity.
 */
package at.billa.service.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.billa.service.R;
import at.billa.service.activity.themes.ActivityYellow;
import at.billa.service.config.Config;
import at.billa.service.domain.shoppinglist.model.ShoppingList;
import at.billa.service.fragment.shoppingList.ShopItemsFragment;
import at.billa.service.fragment.shoppingList.ShoppingListFragment;

import org.droidparts.util.ui.ViewUtils;

public class ShoppingListActivity extends ActivityYellow {
    /**
     * Bundle key for the ShoppingList whose items were open when state was saved.
     */
    private final String SAVED_STATE_FRAGMENT = "SAVED_STATE_FRAGMENT";

    private ImageView mBarcodeScannerButton;
    private LinearLayout mBarcodeScannerButtonWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each toolbar view is looked up in the toolbar first; when absent, custom_toolbar is
        // inflated into the custom content container and searched there, and since inflate runs
        // with attachToRoot true it returns that container.
        TextView mTitleView = (TextView) ViewUtils.findViewById(getToolbar(), R.id.custom_toolbar_title);

        if (mTitleView == null) {
            View toolbarCustomContent = LayoutInflater.from(this).inflate(R.layout.custom_toolbar, getToolbarCustomContent(), true);
            mTitleView = (TextView) ViewUtils.findViewById(toolbarCustomContent, R.id.custom_toolbar_title);
        }
        mTitleView.setText(R.string.title_shopping_list);

        // Kept in fields because onBackPressed shows the icon and wrapper again when the code
        // search frame closes.
        mBarcodeScannerButton = (ImageView) ViewUtils.findViewById(getToolbar(), R.id.custom_toolbar_icon);

        if (mBarcodeScannerButton == null) {
            View toolbarCustomContent = LayoutInflater.from(this).inflate(R.layout.custom_toolbar, getToolbarCustomContent(), true);
            mBarcodeScannerButton = (ImageView) ViewUtils.findViewById(toolbarCustomContent, R.id.custom_toolbar_icon);
        }

        mBarcodeScannerButtonWrapper = (LinearLayout) ViewUtils.findViewById(getToolbar(), R.id.custom_toolbar_icon_wrapper);

        if (mBarcodeScannerButtonWrapper == null) {
            View toolbarCustomContent = LayoutInflater.from(this).inflate(R.layout.custom_toolbar, getToolbarCustomContent(), true);
            mBarcodeScannerButtonWrapper = (LinearLayout) ViewUtils.findViewById(toolbarCustomContent, R.id.custom_toolbar_icon_wrapper);
        }

        ShoppingList currentList = null;
        if (savedInstanceState != null) {
            currentList = savedInstanceState.getParcelable(SAVED_STATE_FRAGMENT);
        }

        // No saved state, or no list under the key, opens the overview; a stored list reopens its
        // items.
        if (currentList == null) {
            replaceContent(ShoppingListFragment.newInstance(), false);
        } else {
            replaceContent(ShopItemsFragment.newInstance(currentList), false);
            // Overwrites the stored list with null in the bundle once it has been used.
            savedInstanceState.putParcelable(SAVED_STATE_FRAGMENT, null);
            super.onSaveInstanceState(savedInstanceState);
        }
    }

    @Override
    public void setBackground(Config config) {
        // nothing
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(content.getId());

        // Only the items fragment has a list to keep; for the overview nothing is written, so a
        // restore starts there.
        if (fragment != null && fragment instanceof ShopItemsFragment) {
            outState.putParcelable(SAVED_STATE_FRAGMENT, ((ShopItemsFragment) fragment).getCurrentList());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        View customToolbarCodeScannerFrame = findViewById(R.id.custom_toolbar_code_search_frame);
        EditText newShoppingListED = (EditText) findViewById(R.id.shoppingListsNewText);

        // While the code search frame is visible, back closes it, shows the scanner icon and
        // wrapper again and clears the new list field and its tag, staying on the screen.
        if (customToolbarCodeScannerFrame != null && customToolbarCodeScannerFrame.getVisibility() == View.VISIBLE) {
            customToolbarCodeScannerFrame.setVisibility(View.GONE);
            mBarcodeScannerButton.setVisibility(View.VISIBLE);
            mBarcodeScannerButtonWrapper.setVisibility(View.VISIBLE);
            if (newShoppingListED != null) {
                newShoppingListED.setText("");
                newShoppingListED.setTag(null);
            }
        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(content.getId());
            // Otherwise back goes from a list's items to the overview, from the overview out of
            // the activity, and to the default handling for any other fragment or none.
            if (fragment != null && fragment instanceof ShopItemsFragment) {
                replaceContent(ShoppingListFragment.newInstance(), false);
            } else if (fragment != null && fragment instanceof ShoppingListFragment) {
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }
}
