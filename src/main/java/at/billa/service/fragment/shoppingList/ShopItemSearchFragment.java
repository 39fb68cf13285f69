/*
 * Shows a tabbed ViewPager of shop item sections for one shopping list, which newInstance passes
 * in through the fragment arguments. onCreateView injects the views, builds the pager adapter with
 * that list, links the toggle navigator to the pager and registers the pager with the host
 * activity as an ignored view. onDestroyView unregisters it again. update forwards a search string
 * to the adapter and asks it to refresh.
 */
package at.billa.service.fragment.shoppingList;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import at.billa.service.R;
import at.billa.service.activity.NavigationContainer;
import at.billa.service.domain.shoppinglist.model.ShoppingList;
import at.billa.service.fragment.UpdateableFragment;
import at.billa.service.view.ToggleTabViewPageNavigator;
import at.billa.service.view.adapter.ShopItemsSectionsPagerAdapter;

import java.util.List;

import org.droidparts.Injector;
import org.droidparts.annotation.inject.InjectView;

public class ShopItemSearchFragment extends Fragment implements UpdateableFragment {

    private ShopItemsSectionsPagerAdapter mSectionsPagerAdapter;

    @InjectView(id = R.id.container)
    private ViewPager mViewPager;

    @InjectView(id = R.id.enter)
    private ToggleTabViewPageNavigator toggleTabViewPageNavigator;

    public static Fragment newInstance(ShoppingList shoppingList) {
        ShopItemSearchFragment shopItemSearchView = new ShopItemSearchFragment();
        Bundle bundle = new Bundle();
        // This key must match the one read back in onCreateView.
        bundle.putParcelable("SHOPPING_LIST_KEY", shoppingList);
        shopItemSearchView.setArguments(bundle);
        return shopItemSearchView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_shopitem_search, container, false);
        Injector.inject(root, this);
        // Requires arguments set by newInstance; without them getArguments returns null here.
        final ShoppingList mShoppingList = (ShoppingList)getArguments().get("SHOPPING_LIST_KEY");

        // Create the adapter that will return a fragment for each section.
        mSectionsPagerAdapter = new ShopItemsSectionsPagerAdapter(getChildFragmentManager(), mShoppingList);

        // Set up the ViewPager with the sections adapter.
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Linked after the pager has its adapter.
        toggleTabViewPageNavigator.setViewPager(mViewPager);
        ((NavigationContainer)getActivity()).addIgnoredView(mViewPager);
        return root;
    }

    @Override
    public void onDestroyView() {
        // After the super call the pager is removed from the host's ignored views, pairing with
        // the add in onCreateView; both casts require the activity to implement
        // NavigationContainer.
        super.onDestroyView();
        ((NavigationContainer)getActivity()).removeIgnoredView(mViewPager);
    }

    @Override
    public void update(List data, Object... attr) {
        // Only attr[0] is used and it must be a String; data is ignored. Calling update before
        // onCreateView has built the adapter fails on the null adapter.
        String searchString = (String) attr[0];
        mSectionsPagerAdapter.setSearchedName(searchString);
        mSectionsPagerAdapter.notifyDataSetChanged();
    }

}
