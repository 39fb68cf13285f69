package digital.riag.appsolution

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import at.billa.service.R
import bottomnav.BottomNavItem

/**
 * The main screen's tabs. The tabs' screens (content page, shopping list, search, store finder, cart) are not in
 * the build yet: each tab shows an empty placeholder until its screen comes in.
 */
class MainViewPagerAdapter(activity: FragmentActivity, val items: List<BottomNavItem>) : FragmentStateAdapter(activity) {
    override fun getItemCount(): Int = items.size

    override fun createFragment(position: Int): Fragment = TabPlaceholderFragment()
}

/** An empty tab. */
class TabPlaceholderFragment : Fragment(R.layout.fragment_tab_placeholder)
