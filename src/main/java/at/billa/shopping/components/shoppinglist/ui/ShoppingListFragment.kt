/*
 * Shows the shopping list held by ShoppingListRepo and sends every edit back to the repo. The
 * repo's list and sync-error LiveData drive the RecyclerView, the empty hint and the sync banner.
 * Taps on rows and menu entries call suspending repo methods in lifecycleScope, and the list
 * re-renders through the observer. Deletes and every onResume ask the repo to sync with the
 * server. The repo must be injected in onCreate before onViewCreated observes it.
 */
package at.billa.shopping.components.shoppinglist.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.billa.service.R
import at.billa.shopping.BaseFragment
import at.billa.shopping.components.shoppinglist.data.ShoppingListItem
import at.billa.shopping.components.shoppinglist.data.ShoppingListRepo
import kotlinx.coroutines.launch

/**
 * The customer's shopping list: open items, then completed ones (completion stays on the device). A tap on the
 * check box completes or reopens an item, the cross deletes it; "add" opens the article search. The menu hides,
 * shows or deletes the completed items. Every resume syncs the list with the server.
 */
class ShoppingListFragment : BaseFragment(R.layout.shop_shopping_list_fragment, R.string.shop_shopping_list_title) {

    /**
     * Set by component.inject in onCreate; reading it earlier throws.
     */
    lateinit var repo: ShoppingListRepo
    /**
     * Created with the fragment, not the view, so the same adapter is reattached when the view is
     * rebuilt.
     */
    private val adapter = ItemAdapter()
    private lateinit var empty: TextView
    private lateinit var syncInfo: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        // Lets this fragment receive onOptionsItemSelected for the completed-items menu entries.
        @Suppress("DEPRECATION") setHasOptionsMenu(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        empty = view.findViewById(R.id.shopping_list_empty)
        syncInfo = view.findViewById(R.id.shopping_list_sync_info)
        view.findViewById<RecyclerView>(R.id.shopping_list_items).let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        view.findViewById<View>(R.id.shopping_list_add).setOnClickListener {
            startActivity(ShoppingListSearchActivity.createIntent(requireContext()))
        }
        repo.shoppingList.observe(viewLifecycleOwner) { list ->
            // open items first, then the completed ones; hidden items are not shown
            adapter.items = list.filter { !it.hidden }.sortedBy { it.completed }
            // The whole list is replaced each time, so everything is rebound rather than diffed.
            adapter.notifyDataSetChanged()
            empty.visibility = if (adapter.items.isEmpty()) View.VISIBLE else View.GONE
        }
        repo.shoppingListSyncError.observe(viewLifecycleOwner) { error ->
            syncInfo.visibility = if (error == null || error.displayTitle == ShoppingListRepo.ERROR_TITLE_EMPTY) View.GONE else View.VISIBLE
            if (error != null) {
                // Only the logged-off title gets its own text; every other error reads as offline.
                syncInfo.setText(if (error.displayTitle == ShoppingListRepo.ERROR_LOGGED_OFF)
                    R.string.shop_shopping_list_logged_off else R.string.shop_shopping_list_offline)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first display and on every return; results arrive through the observed
        // LiveData, not here.
        repo.requestSyncWithRemote()
    }

    @Deprecated("menu of the activity")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The repo calls suspend, so they run in a coroutine, while the return value below is
        // computed at once without waiting for them.
        lifecycleScope.launch {
            when (item.itemId) {
                R.id.action_hide_completed -> repo.hideAllCategoryItems(true)
                R.id.action_show_completed -> repo.showAllCategoryItems(true)
                R.id.action_delete_completed -> {
                    repo.deleteAllCategoryItems(true)
                    // Only the delete entry syncs right away; hiding and showing change local
                    // state only here.
                    repo.requestSyncWithRemote()
                }
            }
        }
        // True only for the three handled ids; any other item goes on to the default handling.
        return item.itemId in intArrayOf(R.id.action_hide_completed, R.id.action_show_completed, R.id.action_delete_completed)
    }

    private inner class ItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var items: List<ShoppingListItem> = emptyList()

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.shop_shopping_list_item, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val v = holder.itemView
            v.findViewById<TextView>(R.id.shopping_list_item_title).text = item.title
            v.findViewById<TextView>(R.id.shopping_list_item_description).text = item.description
            v.findViewById<CheckBox>(R.id.shopping_list_item_completed).let {
                // Removing the listener first keeps setting isChecked on a recycled view from
                // firing the previous row's listener with the wrong item.
                it.setOnCheckedChangeListener(null)
                it.isChecked = item.completed
                it.setOnCheckedChangeListener { _, checked ->
                    lifecycleScope.launch { repo.updateItemLocal(item.copy(completed = checked)) }
                }
            }
            v.findViewById<ImageView>(R.id.shopping_list_item_delete).setOnClickListener {
                lifecycleScope.launch {
                    // The item is deleted locally first, and only then is a sync requested.
                    repo.deleteItemLocal(item)
                    repo.requestSyncWithRemote()
                }
            }
        }
    }

    companion object {
        fun newInstance() = ShoppingListFragment()
    }
}
