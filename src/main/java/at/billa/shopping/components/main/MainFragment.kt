/*
 * Builds the home screen's tab bar from a fixed table in which each tab is a title with entries
 * naming an activity by class-name string, optionally with extras. Selecting a tab rebuilds the
 * content column with one row per entry that the package manager can resolve, and tapping a row
 * starts that activity. The selected tab is shared through the activity-scoped MainViewModel: its
 * selectedTab is observed and selects the matching tab. At start the stored value is selected, or
 * the shop tab if none is stored.
 */
package at.billa.shopping.components.main

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import at.billa.service.R
import at.billa.shopping.BaseFragment
import at.billa.shopping.components.contentpage.ContentPageActivity
import com.google.android.material.tabs.TabLayout

/**
 * The home screen's navigation: five tabs (favourites, shop, benefits, account, more), each listing the screens it
 * leads to. A screen the app does not register is left out. The tab follows MainViewModel's selection.
 */
class MainFragment : BaseFragment(R.layout.fragment_main, 0) {

    /**
     * title is a string resource. activity is a fully qualified class name that is resolved at
     * runtime in showTab. extras, when given, go into the launch intent.
     */
    private class Entry(val title: Int, val activity: String, val extras: Bundle? = null)

    /**
     * The array index is the tab position and matches MainViewModel's TAB_* values (0 favourites,
     * 1 shop, 2 benefits, 3 account, 4 more), which selectedTab and showTab both rely on.
     */
    private val tabs = arrayOf(
        R.string.main_tab_favorites to listOf(
            Entry(R.string.main_entry_favorites, "$SHOP.favorites.FavoritesActivity"),
            Entry(R.string.main_entry_shopping_list, "$SHOP.shoppinglist.ui.ShoppingListActivity")),
        R.string.main_tab_shop to listOf(
            Entry(R.string.main_entry_basket, "$SHOP.basket.ui.BasketActivity"),
            Entry(R.string.main_entry_search, "$SHOP.search.SearchActivity"),
            Entry(R.string.main_entry_brands, "$SHOP.brands.BrandsActivity"),
            Entry(R.string.main_entry_flyer, "$SHOP.flyer.presentation.FlyerActivity"),
            Entry(R.string.main_entry_day_slot, "$SHOP.dayslot.ui.DaySlotActivity"),
            Entry(R.string.main_entry_click_and_collect, "$SHOP.collectarealist.ui.CollectAreaListActivity",
                Bundle().apply { putSerializable("ARG_COLLECTION_TYPE", at.billa.shopping.components.general.CollectionType.CLICK_AND_COLLECT) })),
        R.string.main_tab_benefits to listOf(
            Entry(R.string.main_entry_vouchers, "$SHOP.vouchers.ui.VouchersActivity"),
            Entry(R.string.main_entry_loyalty_card, "$SHOP.loyaltycard.ui.LoyaltyCardActivity"),
            Entry(R.string.main_entry_balance, "$SHOP.balance.BalanceActivity")),
        R.string.main_tab_account to listOf(
            Entry(R.string.main_entry_account, "$SHOP.account.AccountInputActivity"),
            Entry(R.string.main_entry_delivery_addresses, "$SHOP.deliveryaddresses.presentation.DeliveryAddressesActivity"),
            Entry(R.string.main_entry_orders, "$SHOP.historicorders.list.HistoricOrdersActivity"),
            Entry(R.string.main_entry_payment_methods, "$SHOP.paymentmethods.PaymentMethodsActivity")),
        R.string.main_tab_more to listOf(
            Entry(R.string.main_entry_settings, "$SHOP.settings.SettingsActivity"),
            Entry(R.string.main_entry_imprint, ContentPageActivity::class.java.name, cms(CMS_IMPRINT)),
            Entry(R.string.main_entry_terms, ContentPageActivity::class.java.name, cms(CMS_TERMS)),
            Entry(R.string.main_entry_licenses, "$SHOP.licenses.LicensesActivity"))
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tabLayout = view.findViewById<TabLayout>(R.id.main_tabs)
        val content = view.findViewById<LinearLayout>(R.id.main_tab_content)
        // Tabs are added unselected, so selectedTabPosition stays -1 until the selection below,
        // which then triggers showTab through the listener.
        tabs.forEach { tabLayout.addTab(tabLayout.newTab().setText(it.first), false) }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // position indexes tabs directly because the tabs were added in array order.
            override fun onTabSelected(tab: TabLayout.Tab) = showTab(content, tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Taken from the activity's provider, so this fragment shares the view model instance with
        // the rest of that activity.
        val viewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        // An index with no tab gives null and is ignored. Selecting the tab that is already
        // selected only reaches onTabReselected, so the rows are not rebuilt.
        viewModel.selectedTab.observe(viewLifecycleOwner) { tabLayout.getTabAt(it)?.select() }
        // Runs only while no tab is selected. With no stored selection it falls back to TAB_SHOP,
        // i.e. getTabAt(1).
        if (tabLayout.selectedTabPosition < 0) tabLayout.getTabAt(viewModel.selectedTab.value ?: MainViewModel.TAB_SHOP)?.select()
    }

    private fun showTab(content: LinearLayout, position: Int) {
        // The previous tab's rows are removed first, so switching tabs replaces the column rather
        // than appending to it.
        content.removeAllViews()
        val inflater = LayoutInflater.from(content.context)
        for (entry in tabs[position].second) {
            // Setting the class by name does not fail for a class that is absent; the resolve
            // check below decides whether the entry appears.
            val intent = Intent().setClassName(content.context, entry.activity)
            entry.extras?.let { intent.putExtras(it) }
            // An entry whose activity cannot be resolved gets no row. For example, if three of the
            // shop tab's six entries resolve, three rows are shown.
            if (content.context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) continue
            // The row layout's root must be a TextView for this cast. It is inflated unattached
            // and then added explicitly below.
            val row = inflater.inflate(R.layout.view_main_entry, content, false) as TextView
            row.setText(entry.title)
            // The intent that passed the resolve check, extras included, is the one started.
            row.setOnClickListener { startActivity(intent) }
            content.addView(row)
        }
    }

    companion object {
        /**
         * Package prefix shared by the entries' activity class names.
         */
        private const val SHOP = "at.billa.shopping.components"
        const val CMS_IMPRINT = "impressum"
        const val CMS_TERMS = "agb"

        /**
         * Builds a new Bundle carrying the page id under EXTRA_CMS_ID for ContentPageActivity.
         */
        private fun cms(id: String) = Bundle().apply { putString("EXTRA_CMS_ID", id) }

        fun newInstance() = MainFragment()
    }
}
