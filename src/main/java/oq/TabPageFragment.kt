/*
 * Builds its view in code (tabs, a status view for errors, a page container), loads the tab page
 * by its codename argument and then fills the tabs. Selecting a tab replaces the child content
 * page in the container. A failed load shows the status view, whose button runs the same load
 * again.
 */
package oq

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import at.billa.service.R
import bi.ToolbarTitleSource
import com.google.android.material.tabs.TabLayout
import contentpageui.ContentPageFragment
import digital.riag.appsolution.common.view.StatusView
import injection.AppComponent
import injection.AppComponentImpl
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import network.TabPage

/** A tab page (codename) of the content API: its title, one tab per content page, the selected tab's page below. */
class TabPageFragment : Fragment(), ToolbarTitleSource {
    /**
     * Starts null and takes the loaded page's title.
     */
    override val toolbarTitle = MutableStateFlow<String?>(null)
    /**
     * Set in onCreateView before any load can call show.
     */
    private lateinit var tabs: TabLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        // Wrapped in a MaterialComponents theme so the TabLayout finds the theme it needs,
        // whatever the host's theme is.
        tabs = TabLayout(androidx.appcompat.view.ContextThemeWrapper(context, com.google.android.material.R.style.Theme_MaterialComponents_Light))
        // The container's id is what the child fragment transactions in show target.
        val page = FrameLayout(context).apply { id = R.id.newapp_tab_page }
        val status = StatusView(context).apply { visibility = View.GONE }
        val api = (AppComponent.holder.getComponent(context) as AppComponentImpl).screensApi
        // A local function, so the retry button can rerun the same load.
        fun load() {
            viewLifecycleOwner.lifecycleScope.launch {
                val tabPage = try {
                    // A missing codename throws here too and is caught below as a generic error.
                    api.tabPage(requireArguments().getString(CODENAME)!!)
                } catch (e: CancellationException) {
                    // Cancellation is rethrown so that destroying the view stops the load instead
                    // of showing an error.
                    throw e
                } catch (e: Exception) {
                    status.showGenericError()
                    status.visibility = View.VISIBLE
                    return@launch
                }
                // A success hides the status left by an earlier failure.
                status.visibility = View.GONE
                show(tabPage)
            }
        }
        status.setOnButtonClickListener { load() }
        load()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(tabs)
            addView(status)
            // Zero height with weight 1 gives the page all the height left below the tabs and
            // status.
            addView(page, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        }
    }

    private fun show(tabPage: TabPage) {
        toolbarTitle.value = tabPage.title
        // Tabs and listeners are cleared first, so a reload neither duplicates tabs nor stacks
        // listeners.
        tabs.removeAllTabs()
        tabs.clearOnTabSelectedListeners()
        // The listener goes in before the tabs: TabLayout selects the first tab added and reports
        // it, which loads the first page.
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The tabs were added in list order, so the position indexes tabPage.tabs
                // directly.
                val pageId = tabPage.tabs[tab.position].pageId
                childFragmentManager.beginTransaction().replace(R.id.newapp_tab_page, ContentPageFragment.newInstance(tab.position, pageId)).commit()
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // Example: with two tabs, adding the first selects it and shows the page of
        // tabs[0].pageId; tapping the second replaces it with tabs[1]'s page.
        tabPage.tabs.forEach { tabs.addTab(tabs.newTab().setText(it.title)) }
    }

    companion object {
        private const val CODENAME = "CODENAME"

        /**
         * The codename is stored in the arguments and read back on each load.
         */
        fun newInstance(codename: String) = TabPageFragment().apply { arguments = Bundle().apply { putString(CODENAME, codename) } }
    }
}
