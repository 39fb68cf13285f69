/*
 * Hosts the app's main screen. A bottom navigation bar drives a pager whose pages come from the
 * bottom_nav_items string array, and the toolbar title, up indicator and options menu follow the
 * selected tab. onCreate pulls every dependency from the activity's Dagger component before
 * anything uses it, then wires badges, back handling, menu providers and the app-update check.
 * Intents arriving at creation or through onNewIntent pass through handleIntent, which sends
 * certain hosts and website paths to other activities and hands the rest to the deep-link
 * resolver. The update mode emitted by the consent manager decides whether a full-screen
 * force-update view replaces the tabs.
 */
package digital.riag.appsolution

import account.AccountManager
import analytics.trackScreenView
import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.IdRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import at.billa.service.R
import base.BaseActivity
import bottomnav.BadgeProvider
import bottomnav.BottomNavItem
import bottomnav.SearchItem
import bottomnav.toBottomNavItem
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.ktx.requestAppUpdateInfo
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.jakewharton.processphoenix.ProcessPhoenix
import config.ConsentManager
import config.UpdateMode
import dagger.internal.Preconditions
import databinding.ActivityMainBinding
import devsettings.DeveloperSettingsRepository
import devsettings.EnvironmentDevelopment
import devsettings.EnvironmentFeatureEnv
import devsettings.EnvironmentPreview
import devsettings.EnvironmentProduction
import devsettings.EnvironmentStage
import di.ActivityComponents
import di.MainActivityComponent
import ecom.EcomConfigRepository
import exponea.ExponeaManager
import intents.IntentConfig
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import listener.ResultListener
import logging.Logger
import navigation.NavigationHost
import push.AppSolutionPush
import push.DeepLinkHandler
import rating.AppRatingManager
import ui.unintendedActionBarColor
import ui.updateActionItems
import utils.animateVisibility
import utils.resolveDeepLinkIntent
import utils.showDeepLinkFragment

class MainActivity : BaseActivity(), DeepLinkHandler, NavigationHost, ResultListener {
    /**
     * Inflated on first access. setContentView in onCreate is the first use, so the view hierarchy
     * exists before any listener set up below touches it.
     */
    private val binding by lazy { ActivityMainBinding.inflate(layoutInflater) }
    private lateinit var ecomConfigRepo: EcomConfigRepository
    private lateinit var badgeProvider: BadgeProvider
    private lateinit var accountManager: AccountManager
    private lateinit var exponeaManager: ExponeaManager
    private lateinit var appSolutionPush: AppSolutionPush
    lateinit var appRatingManager: AppRatingManager
    private lateinit var developerSettingsRepo: DeveloperSettingsRepository
    /**
     * Filled asynchronously in onResume, and only when the review flow request succeeds. It stays
     * null until then.
     */
    private var reviewInfo: ReviewInfo? = null
    private var reviewManager: ReviewManager? = null
    private val appUpdateManager by lazy { AppUpdateManagerFactory.create(this) }
    private lateinit var bottomNavigationItems: ArrayList<BottomNavItem>
    /**
     * Maps each tab's configString to its toolbar title. onCreate seeds it from the nav items and
     * setToolbarTitle overwrites entries. A null value leaves that tab without a title.
     */
    private val toolbarTitles = LinkedHashMap<String, String?>()
    private var actionBarCollapsed = false
    /**
     * Holds the job returned by updateActionItems when it starts observing badge counts.
     * updateMenu and onPrepareMenu check isActive so only one observer runs, and updateMenu
     * cancels it when the current tab has no badge.
     */
    private var badgeHandle: Job? = null
    private lateinit var consentManager: ConsentManager
    private lateinit var dataPolicyManager: DataPolicyManager
    /**
     * After an activity started through this launcher returns, the toolbar menu is rebuilt so its
     * items and badges match the state at that moment.
     */
    private val intentLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            updateMenu(binding.toolbar.menu)
        }

    /**
     * The grant result goes to both push managers, so each enables or withholds notifications with
     * the same answer. On Android 13 and later, onCreate launches this for POST_NOTIFICATIONS.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { hasPermission ->
            exponeaManager.enablePushNotifications(this, hasPermission)
            appSolutionPush.requestAuthorization(this, hasPermission)
        }

    private val handler = Handler(Looper.getMainLooper())
    private val retryAction = Runnable { setForceUpdateVisible(false) }
    private var unusedCounter = 0
    private var hideBanner = false

    /**
     * Adjusts the given menu for the current pager page. On the storefinder page the menu is
     * cleared and refilled with the storefinder menu. For tabs with showBadge, badge observation
     * starts only once: an active badgeHandle means the items are just refreshed, otherwise a new
     * observer job is stored. For other tabs any observer is cancelled and the toolbar colour is
     * reset. The adapter cast requires the adapter to be set first.
     */
    fun updateMenu(menu: Menu) {
        val adapter = binding.viewPager.adapter as MainViewPagerAdapter
        val currentPosition = binding.viewPager.currentItem
        val currentItem = adapter.items[currentPosition]
        if (currentItem.id == "storefinder") {
            menu.clear()
            menuInflater.inflate(R.menu.storefinder, menu)
        }
        // This indexes bottomNavigationItems with the pager position. That works because the
        // adapter was built from this same list, so page index and list index agree.
        if (bottomNavigationItems[binding.viewPager.currentItem].showBadge) {
            if (badgeHandle?.isActive == true) {
                updateActionItems(this, menu, badgeProvider, startObserving = false)
            } else {
                val job = updateActionItems(this, menu, badgeProvider, startObserving = true)
                badgeHandle = job
            }
        } else {
            badgeHandle?.cancel()
            unintendedActionBarColor(this, findViewById<Toolbar>(R.id.toolbar))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it applies to views created during state
        // restore.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)

        // Every lateinit dependency is assigned here, before any listener or coroutine below reads
        // it. Reading one earlier would throw.
        val activityComponent = ActivityComponents.get(this) as MainActivityComponent
        val appComponent = activityComponent.appComponent
        // checkNotNullFromComponent throws if the component returns null, so a missing binding
        // fails here rather than at first use.
        sessionRepo = Preconditions.checkNotNullFromComponent(appComponent.sessionRepo())
        cartManager = Preconditions.checkNotNullFromComponent(appComponent.cartManager())
        settingsRepo = Preconditions.checkNotNullFromComponent(appComponent.settingsRepo())
        applicationScope = Preconditions.checkNotNullFromComponent(appComponent.applicationScope())
        consentManager = activityComponent.consentManagerProvider.get()
        dataPolicyManager = activityComponent.dataPolicyManagerProvider.get()
        ecomConfigRepo = appComponent.ecomConfigRepoImplProvider.get()
        badgeProvider =
            BadgeProvider(
                Preconditions.checkNotNullFromComponent(appComponent.cartManager()),
                Preconditions.checkNotNullFromComponent(appComponent.shoppingListRepo()),
            )
        accountManager = Preconditions.checkNotNullFromComponent(appComponent.accountManager())
        exponeaManager =
            ExponeaManager(Preconditions.checkNotNullFromComponent(appComponent.exponeaServiceProvider.get()))
        appSolutionPush = Preconditions.checkNotNullFromComponent(appComponent.appSolutionPush)
        appRatingManager = Preconditions.checkNotNullFromComponent(appComponent.appRatingManagerProvider.get())
        developerSettingsRepo = activityComponent.developerSettingsRepoProvider.get()

        // A launch with an environment extra wipes the cache and data directories and restarts the
        // process. For example, "dev" selects EnvironmentDevelopment, and any unrecognised value
        // falls back to EnvironmentStage.
        intent.getStringExtra("environment")?.let { environment ->
            try {
                // Errors while clearing cacheDir are swallowed so that switching the environment
                // still proceeds.
                cacheDir.listFiles()?.forEach { file ->
                    file.deleteRecursively()
                }
            } catch (_: Exception) {
            }
            // Deletes every entry of the parent of cacheDir except the one named lib.
            cacheDir.parentFile?.takeIf { it.exists() }?.listFiles()?.forEach { file ->
                if (file.name != "lib") {
                    file.deleteRecursively()
                }
            }
            val selectedEnvironment =
                when (environment) {
                    "dev" -> EnvironmentDevelopment
                    "preview" -> EnvironmentPreview
                    "prod" -> EnvironmentProduction
                    "featureEnv" -> EnvironmentFeatureEnv
                    else -> EnvironmentStage
                }
            // The environment is set before the restart is triggered. ProcessPhoenix then
            // relaunches the app in a fresh process.
            developerSettingsRepo.setEnvironment(selectedEnvironment)
            ProcessPhoenix.triggerRebirth(this)
        }

        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        hideBanner = intent?.getBooleanExtra("HIDE_BANNER", false) ?: false

        // Each string in bottom_nav_items is parsed into a BottomNavItem. The array order defines
        // the tab index, the pager page and the menu id used below.
        bottomNavigationItems =
            resources.getStringArray(R.array.bottom_nav_items).map {
                it.toBottomNavItem()
            }.let { ArrayList(it) }
        // Only items whose getBadgeFlow is non-null get a nav badge, whose number follows the flow
        // while lifecycleScope is active. For example, a count of 0 hides the badge and 3 shows it
        // with 3.
        bottomNavigationItems.forEachIndexed { index, item ->
            toolbarTitles[item.configString] = item.actionBarTitle?.let { getString(it) }
            item.getBadgeFlow(badgeProvider)?.let { badgeFlow ->
                val badge = binding.navView.getOrCreateBadge(getNavigationItemId(index))
                badge.backgroundColor = ContextCompat.getColor(this, R.color.accent)
                lifecycleScope.launch {
                    badgeFlow.collect { count ->
                        badge.number = count
                        badge.isVisible = count > 0
                    }
                }
            }
        }

        cartManager.loadShoppingListSize()
        ecomConfigRepo.updateConfig()
        updateActionBar()

        // Runs again on every emitted update mode, so a later change can still show or hide the
        // force-update view.
        lifecycleScope.launch {
            consentManager.updateMode.collect { checkForAppUpdate(this@MainActivity, it) }
        }

        // The callback starts disabled because tab 0 is selected at first. It is enabled whenever
        // another tab is chosen, so back returns to the first tab before leaving the screen.
        val callback = BackCallback()
        onBackPressedDispatcher.addCallback(callback)
        // Tracking and the action bar update run even on reselection. Returning false for an
        // already checked item tells the view not to change selection or page.
        binding.navView.setOnItemSelectedListener { item ->
            trackTabSelected(getNavigationItemIndex(item.itemId))
            updateActionBar(getNavigationItemIndex(item.itemId))
            if (!item.isChecked) {
                updateMenu(binding.toolbar.menu)
                callback.isEnabled = item.itemId != R.id.bottom_nav_item_0
                // Passing false jumps straight to the page without a scroll animation.
                binding.viewPager.setCurrentItem(getNavigationItemIndex(item.itemId), false)
                true
            } else {
                false
            }
        }
        // Tapping the search view hides it and invalidates the menu, so onPrepareOptionsMenu
        // switches from the search actions back to the tab menu.
        binding.searchView.setOnClickListener {
            binding.searchView.visibility = View.GONE
            invalidateOptionsMenu()
        }

        binding.navView.setOnItemReselectedListener {
            updateActionBar(getNavigationItemIndex(it.itemId))
        }

        // Swipes are disabled so pages change only through the bottom bar or back. A limit of size
        // minus one keeps every other page alive; five items give a limit of 4.
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.offscreenPageLimit = bottomNavigationItems.size - 1
        // The adapter is set before handleIntent and the menu provider, both of which may lead to
        // updateMenu and its adapter cast.
        binding.viewPager.adapter = MainViewPagerAdapter(this, bottomNavigationItems)

        // The launching intent is routed only after the UI is built, because deep-link handling
        // may start activities or show fragments in fragmentContainer.
        handleIntent(intent)
        binding.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(true)
        binding.toolbar.setOnClickListener {
            updateActionBar()
        }
        addMenuProvider(MainMenuProvider(), this)
        // Each resumed fragment re-applies the toolbar colour and re-checks tab 0 through
        // onBackStackChanged. The false flag limits this to fragments of supportFragmentManager
        // itself, not nested ones.
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentResumed(
                    fm: FragmentManager,
                    f: Fragment,
                ) {
                    onBackStackChanged()
                }
            },
            false,
        )
        // Every login state emission invalidates the options menu so it is built again.
        lifecycleScope.launch { accountManager.isLoggedIn.collect { invalidateOptionsMenu() } }
        lifecycleScope.launch { appRatingManager.showRatingIfNeeded(this@MainActivity) }
        // POST_NOTIFICATIONS exists as a runtime permission only from Android 13 (TIRAMISU), so
        // older versions never launch the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            lifecycleScope.launch { permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS) }
        }
        lifecycleScope.launch { exponeaManager.trackAppStart() }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    /**
     * The menu is rebuilt from scratch each time. While the search view is visible, only the
     * shopping-list search actions are inflated; otherwise updateMenu supplies the tab menu. A
     * null menu skips updateMenu.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.clear()
        if (binding.searchView.visibility == View.VISIBLE) {
            menuInflater.inflate(R.menu.menu_shoppinglist_action, menu)
        } else {
            menu?.let { updateMenu(it) }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        updateActionBar()
    }

    /**
     * Review info is requested afresh on every resume and stored only on success. Exceptions from
     * the factory or the request are logged, not rethrown.
     */
    override fun onResume() {
        super.onResume()
        try {
            reviewManager = ReviewManagerFactory.create(applicationContext ?: this)
            reviewManager?.requestReviewFlow()?.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    reviewInfo = task.result
                }
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * Routes an intent by its data URI and ignores intents without data. The checks run in order
     * and each match returns. The onetrust host starts the data-policy SDK and the appinbox host
     * opens the inbox activity. For https links on the website host, the profile path opens login
     * only when logged out, and the app-redirect path opens the web view. Anything else goes to
     * resolveDeepLinkIntent. For example, the profile link while logged in falls through to the
     * resolver.
     */
    private fun handleIntent(intent: Intent?) {
        val data = intent?.data ?: return
        if (data.host == "onetrust") {
            // An empty callback, so dismissing the data-policy UI triggers no further action here.
            val onDismiss: () -> Unit = {}
            dataPolicyManager.otPublishersHeadlessSdk.startSDK(
                "cdn.cookielaw.org",
                "ONETRUST_DOMAIN_ID",
                "AT",
                dataPolicyManager.sdkParams,
                DataPolicyStartCallback(dataPolicyManager, this),
            )
            dataPolicyManager.otPublishersHeadlessSdk.addEventListener(
                DataPolicyEventListener(dataPolicyManager, onDismiss),
            )
            return
        }
        if (data.host == "appinbox") {
            // Target activities are named by class string within this package, so renaming them
            // breaks these routes without a compile error.
            val appInboxIntent =
                Intent(Intent.ACTION_VIEW)
                    .setClassName(
                        packageName,
                        "digital.riag.appsolution.exponea.AppInboxActivity",
                    )
            IntentConfig.configureAppInbox(appInboxIntent)
            startActivity(appInboxIntent)
            return
        }
        Logger.info("${data.toString()} ${data.host} ${data.path}")
        if (data.scheme == "https" &&
            data.host == getString(R.string.website_host)
        ) {
            if (data.path == getString(R.string.website_profile_path) &&
                !accountManager.isLoggedIn.value
            ) {
                val loginIntent =
                    Intent(Intent.ACTION_VIEW)
                        .setClassName(
                            packageName,
                            "digital.riag.appsolution.loginint.presentation.LoginIntActivity",
                        )
                IntentConfig.configureLogin(loginIntent)
                startActivity(loginIntent)
                return
            }
            if (data.path == getString(R.string.website_app_redirect_path)) {
                // The redirect URI is passed to the web view both as the intent data and as the
                // URL extra.
                val configureRedirect: (Intent) -> Unit = { it.data = data; it.putExtra("URL", data.toString()) }
                val webViewIntent =
                    Intent(Intent.ACTION_VIEW)
                        .setClassName(
                            packageName,
                            "digital.riag.appsolution.webview.WebViewActivity",
                        )
                configureRedirect(webViewIntent)
                startActivity(webViewIntent)
                return
            }
        }
        // A null result means nothing is launched. A target activity that cannot be found is
        // logged as a warning instead of crashing the activity.
        resolveDeepLinkIntent(this, data, false)
            ?.let {
                try {
                    startActivity(it)
                } catch (e: ActivityNotFoundException) {
                    Logger.warn(e)
                }
            }
    }

    override fun openDeepLink(destination: String?, query: String?) {
        // Shows the destination as a fragment inside fragmentContainer.
        showDeepLinkFragment(this, destination, query, R.id.fragmentContainer)
    }

    /**
     * Stores a title for the tab with this configString and refreshes the action bar. The title
     * appears at once if that tab is selected, otherwise when it is next shown.
     */
    fun setToolbarTitle(
        configString: String,
        title: String,
    ) {
        toolbarTitles[configString] = title
        updateActionBar()
    }

    /**
     * Only the five bottom_nav_item ids are known. Any other id throws IllegalStateException, so
     * callers must pass ids taken from navView.
     */
    private fun getNavigationItemIndex(@IdRes itemId: Int): Int =
        when (itemId) {
            R.id.bottom_nav_item_0 -> 0
            R.id.bottom_nav_item_1 -> 1
            R.id.bottom_nav_item_2 -> 2
            R.id.bottom_nav_item_3 -> 3
            R.id.bottom_nav_item_4 -> 4
            else -> error("unknown bottom nav item id $itemId")
        }

    /**
     * Inverse of getNavigationItemIndex for indices 0 to 4. Any other index yields -1.
     */
    @IdRes
    private fun getNavigationItemId(index: Int): Int =
        when (index) {
            0 -> R.id.bottom_nav_item_0
            1 -> R.id.bottom_nav_item_1
            2 -> R.id.bottom_nav_item_2
            3 -> R.id.bottom_nav_item_3
            4 -> R.id.bottom_nav_item_4
            else -> -1
        }

    /**
     * Replaces the tabs with the status view asking the user to update. Its button opens the store
     * app through the market scheme. If no activity handles that, it falls back to the web store
     * page for the same package.
     */
    private fun showForceUpdate() {
        Logger.info("Starting force update with Google Play failed")
        val appPackageName = packageName
        setForceUpdateVisible(true)
        binding.statusView
            .run {
                setTitle(R.string.forceUpdate_title)
                setMessage(R.string.forceUpdate_subtitle)
                setImage(R.drawable.ic_updateapp_update)
                setPrimaryButtonText(R.string.forceUpdate_buttonTitle)
                setOnButtonClickListener({
                    try {
                        this@MainActivity.startActivity(
                            Intent(
                                android.content.Intent.ACTION_VIEW,
                                android.net.Uri.parse(
                                    "market://details?id=$appPackageName",
                                ),
                            ),
                        )
                    } catch (e: android.content.ActivityNotFoundException) {
                        this@MainActivity.startActivity(
                            Intent(
                                android.content.Intent.ACTION_VIEW,
                                android.net.Uri.parse(
                                    "https://play.google.com/store/apps/details?id=$appPackageName",
                                ),
                            ),
                        )
                    }
                })
            }
    }

    /**
     * Toggles the status view against the nav bar and pager together, so only one of the two
     * layouts is shown. The action bar is shown with the status view and hidden otherwise.
     */
    private fun setForceUpdateVisible(isVisible: Boolean) {
        binding.statusView.animateVisibility(isVisible)
        binding.navView.animateVisibility(!isVisible)
        binding.viewPager.animateVisibility(!isVisible)
        if (isVisible) {
            supportActionBar?.show()
        } else {
            supportActionBar?.hide()
        }
    }

    /**
     * A screen view is tracked only for items that define both an analytics category and a screen
     * name.
     */
    private fun trackTabSelected(position: Int) {
        val category = bottomNavigationItems[position].analyticsCategory
        val name = bottomNavigationItems[position].analyticsScreenName
        if (category != null && name != null) {
            trackScreenView(category, name)
        }
    }

    /**
     * Applies toolbar state for a tab, defaulting to the selected nav item when no position is
     * given. The title comes from toolbarTitles, and the up arrow and home button are enabled on
     * every tab except 0. For example, position 2 takes items[2]'s title with up enabled. Only
     * with an explicit position is the bar also hidden for non-SearchItem tabs and shown for
     * SearchItem ones. The result is null when there is no action bar or no position was passed.
     */
    private fun updateActionBar(position: Int? = null): Unit? =
        supportActionBar?.run {
            if (actionBarCollapsed) {
                setHomeAsUpIndicator(R.drawable.ud_ic_back)
                setDisplayHomeAsUpEnabled(false)
                setDisplayUseLogoEnabled(true)
                setHomeButtonEnabled(true)
            } else {
                val integer = position ?: getNavigationItemIndex(binding.navView.selectedItemId)
                supportActionBar?.title =
                    toolbarTitles[bottomNavigationItems[integer].configString]
                setDisplayHomeAsUpEnabled(integer != 0)
                setDisplayUseLogoEnabled(false)
                setHomeButtonEnabled(integer != 0)
            }

            position?.let { pos ->
                supportActionBar?.let { actionBar ->
                    if (bottomNavigationItems[pos] !is SearchItem) {
                        actionBar.hide()
                    } else {
                        actionBar.show()
                    }
                }
                Unit
            }
        }

    /**
     * Enabled only away from tab 0. Back jumps to the first page with animation and checks its nav
     * item. isEnabled is then recomputed from the selected item, so the next back press falls
     * through to the default handling.
     */
    private inner class BackCallback : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            if (binding.viewPager.currentItem != 0) {
                binding.viewPager.setCurrentItem(0, true)
                binding.navView.menu.getItem(0).isChecked = true
                isEnabled =
                    getNavigationItemIndex(binding.navView.selectedItemId) != 0
            }
        }
    }

    /**
     * Resets the toolbar colour. When the pager is on page 0, it also re-checks the first nav item
     * so the bar and the page agree.
     */
    private fun onBackStackChanged() {
        unintendedActionBarColor(this, binding.toolbar)
        if (binding.viewPager.currentItem == 0) {
            binding.navView.menu.getItem(0).isChecked = true
        }
    }

    /**
     * Inflates the main menu and passes it to updateMenu. onPrepareMenu repeats the badge logic
     * for the selected nav item and shows the search accept and clear items only while the search
     * view is visible. Item clicks return false, leaving them to other handlers.
     */
    private inner class MainMenuProvider : MenuProvider {
        override fun onCreateMenu(
            menu: Menu,
            menuInflater: MenuInflater,
        ) {
            menuInflater.inflate(R.menu.menu_cleaned_main, menu)
            updateMenu(menu)
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean = false

        override fun onPrepareMenu(menu: Menu) {
            // A selectedItemId of -1 skips the lookup, because getNavigationItemIndex would throw
            // for it.
            if (binding.navView.selectedItemId != -1 &&
                bottomNavigationItems[
                    getNavigationItemIndex(
                        binding.navView
                            .selectedItemId,
                    ),
                ].showBadge
            ) {
                if (badgeHandle?.isActive == true) {
                    updateActionItems(this@MainActivity, menu, badgeProvider, startObserving = false)
                } else {
                    val job =
                        updateActionItems(
                            this@MainActivity,
                            menu,
                            badgeProvider,
                            startObserving = true,
                        )
                    badgeHandle = job
                }
            } else {
                unintendedActionBarColor(this@MainActivity, binding.toolbar)
            }
            menu.findItem(R.id.searchAcceptButton)?.isVisible = binding.searchView.isVisible
            menu.findItem(R.id.searchClearButton)?.isVisible = binding.searchView.isVisible
        }
    }

    companion object {
        const val ZERO = 0

        /**
         * Chooses the update UI from the mode. not_available, disabled, null and any other
         * non-hard mode hide the force-update view. For hard, Play is asked for update info, and a
         * failed request shows the in-app force-update screen. If an immediate update is available
         * and allowed, that flow starts with request code 1 and the activity finishes. Otherwise
         * the force-update screen is shown.
         */
        private suspend fun checkForAppUpdate(
            mainActivity: MainActivity,
            appUpdateType: UpdateMode?,
        ) {
            when (appUpdateType) {
                UpdateMode.not_available, UpdateMode.disabled -> {
                    mainActivity.setForceUpdateVisible(false)
                    // Fails fast if the push dependency has not been injected.
                    mainActivity.appSolutionPush
                }
                UpdateMode.hard -> {
                    val appUpdateInfo =
                        try {
                            mainActivity.appUpdateManager.requestAppUpdateInfo()
                        } catch (e: Exception) {
                            Logger.error(e)
                            mainActivity.showForceUpdate()
                            return
                        }
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE &&
                        appUpdateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE))
                    ) {
                        mainActivity.appUpdateManager.startUpdateFlowForResult(
                            appUpdateInfo,
                            mainActivity,
                            AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE),
                            1,
                        )
                        mainActivity.finish()
                    } else {
                        mainActivity.showForceUpdate()
                    }
                }
                else -> mainActivity.setForceUpdateVisible(false)
            }
        }
    }
}
