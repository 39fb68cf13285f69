package digital.riag.appsolution

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import at.billa.service.R
import bottomnav.BottomNavItem
import contentpageui.ContentPageFragment
import shoppinglistui.ShoppingListFragment
import androidx.navigation.fragment.NavHostFragment
import storefinderui.StoreFinderFragment

/**
 * The main screen's tabs: each tab shows its screen (the content page of its codename, the shopping list, the
 * search, the store finder, the cart); a tab of another id shows an empty placeholder.
 */
class MainViewPagerAdapter(activity: FragmentActivity, val items: List<BottomNavItem>) : FragmentStateAdapter(activity) {
    override fun getItemCount(): Int = items.size

    override fun createFragment(position: Int): Fragment {
        val item = items[position]
        return when (item.id) {
            "contentpage" -> ContentPageFragment.newInstance(position, item.configString.substringAfter(':'))
            "shoppinglist" -> ShoppingListFragment()
            "cart" -> cart.ShoppingCartFragment()
            "search" -> NavHostFragment.create(R.xml.nav_graph_article_search)
            "storefinder" -> StoreFinderFragment()
            else -> TabPlaceholderFragment()
        }
    }
}

/** An empty tab. */
class TabPlaceholderFragment : Fragment(R.layout.fragment_tab_placeholder)
