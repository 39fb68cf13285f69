/*
 * Hosts the main fragment and reacts to the client configuration and customer data published by
 * MainViewModel. onCreate and onNewIntent turn intent extras into one tab selection on the view
 * model and then show the shared MainFragment. Each time the activity is created, any stored order
 * is cancelled on the server if the user is logged in. Each onResume refreshes the view model. The
 * configAndCustomer observer then shows a blocking update dialog or a content overlay, may show
 * the warning overlay, and copies the server settings into AppSharedPreferences.
 */
package at.billa.shopping.components.main

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import at.billa.service.R
import at.billa.shopping.BaseActivity2
import at.billa.shopping.BaseApplication
import at.billa.shopping.api.ApiService
import at.billa.shopping.api.CheckoutApi
import at.billa.shopping.api.response.ClientConfigVO
import at.billa.shopping.api.response.CustomerVO
import at.billa.shopping.api.response.JoeUserState
import at.billa.shopping.api.response.OrderHolderVO
import at.billa.shopping.components.checkoutsuccess.CheckoutSuccessActivity
import at.billa.shopping.components.contentpage.ContentPageOverlayActivity
import at.billa.shopping.components.contentpage.OverlayDisplayer
import at.billa.shopping.components.general.model.CheckoutSuccessData
import at.billa.shopping.components.joe.dialog.JoeWarningOverlayActivity
import at.billa.shopping.components.push.PushService
import at.billa.shopping.controller.TokenController
import at.billa.shopping.extensions.openPlayStore
import at.billa.shopping.logger.Logger
import at.billa.shopping.modules.ActivityComponent
import at.billa.shopping.sharedprefs.AppSharedPreferences
import at.billa.shopping.sharedprefs.UserSharedPreferences
import at.billa.shopping.utils.DataPolicyManager
import javax.inject.Inject
import retrofit2.Response

class MainActivity : BaseActivity2() {

    companion object {
        private const val EXTRA_FLAG_FAVORITES = "extra_flag_favorites"
        private const val EXTRA_FLAG_SHOP = "extra_flag_shop"
        private const val EXTRA_FLAG_BENEFITS = "extra_flag_benefits"
        private const val EXTRA_FLAG_ACCOUNT = "extra_flag_account"
        private const val EXTRA_FLAG_MORE = "extra_flag_more"

        private const val MIN_VERSION_ANDROID = "MinimumVersion_Android"
        private const val ANDROID_UPDATE_TXT_SETTING_KEY = "Updatetext_Android"
        private const val DSGVO_OVERLAY = "DSGVO_PopUp"
        /**
         * Cooldown in seconds, 43200, because showJoeWarning adds it with plusSeconds.
         */
        private const val JOE_WARNING_DISPLAY_COOLDOWN = 12L * 60 * 60 /* 12 hours */
        private const val SHOULD_SAVE_PAYMENT_METHOD_IS_ENABLED = "ShouldSavePaymentMethodText"
        private const val MILES_AND_MORE_ENABLED = "MilesAndMoreEnabled"

        // version code of this build, compared against the server's minimum version
        private const val CURRENT_VERSION_CODE = 346782

        fun createIntent(context: Context) = Intent(context, MainActivity::class.java)

        fun createFavoritesIntent(context: Context) = Intent(context, MainActivity::class.java)
            .putExtra(EXTRA_FLAG_FAVORITES, true)

        fun createShopIntent(context: Context) = Intent(context, MainActivity::class.java)
            .putExtra(EXTRA_FLAG_SHOP, true)

        fun createBenefitsIntent(context: Context) = Intent(context, MainActivity::class.java)
            .putExtra(EXTRA_FLAG_BENEFITS, true)

        fun createAccountIntent(context: Context) = Intent(context, MainActivity::class.java)
            .putExtra(EXTRA_FLAG_ACCOUNT, true)

        fun createMoreIntent(context: Context) = Intent(context, MainActivity::class.java)
            .putExtra(EXTRA_FLAG_MORE, true)
    }

    @Inject
    lateinit var apiService: ApiService

    @Inject
    lateinit var userSharedPreferences: UserSharedPreferences

    @Inject
    lateinit var appSharedPreferences: AppSharedPreferences

    @Inject
    lateinit var checkoutApi: CheckoutApi

    @Inject
    lateinit var tokenController: TokenController

    @Inject
    lateinit var pushService: PushService

    @Inject
    lateinit var overlayDisplayer: OverlayDisplayer

    @Inject
    lateinit var viewModelFactory: ActivityComponent

    @Inject
    lateinit var dataPolicyManager: DataPolicyManager

    private lateinit var viewModel: MainViewModel

    /**
     * The update dialog currently on screen, kept so a later emission or onDestroy can cancel it
     * before it is replaced or the activity goes away.
     */
    private var dialog: AlertDialog? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as BaseApplication).appComponent.inject(this)

        pushService.setupChannels(Build.VERSION.SDK_INT)

        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(MainViewModel::class.java)

        // The flags are read only on a fresh start (savedInstanceState == null). On re-creation
        // all five are false, so every selection is reset while the fragment found by its tag is
        // reused.
        val favorites = savedInstanceState == null && intent?.getBooleanExtra(EXTRA_FLAG_FAVORITES, false) == true
        val shop = savedInstanceState == null && intent?.getBooleanExtra(EXTRA_FLAG_SHOP, false) == true
        val benefits = savedInstanceState == null && intent?.getBooleanExtra(EXTRA_FLAG_BENEFITS, false) == true
        val account = savedInstanceState == null && intent?.getBooleanExtra(EXTRA_FLAG_ACCOUNT, false) == true
        val more = savedInstanceState == null && intent?.getBooleanExtra(EXTRA_FLAG_MORE, false) == true

        showMainFragment(favorites = favorites, shop = shop, benefits = benefits, account = account, more = more)

        val ab = supportActionBar
        ab?.setDisplayHomeAsUpEnabled(false)

        val order = userSharedPreferences.order

        // A stored order is cancelled only when the user is logged in. The stored copy is cleared
        // only after the call succeeds, so a failed call (only logged by ErrorLogger) leaves it
        // for the next onCreate to retry.
        if (order != null) {
            if (tokenController.isLoggedIn) {
                // The subscription goes into disposables, which onPause clears, so a pause before
                // the response arrives can leave the order stored.
                disposables.add(checkoutApi.cancelOrder(OrderHolderVO(order))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(io.reactivex.functions.Consumer<Response<Void>> {
                        userSharedPreferences.clearOrder()
                    }, ErrorLogger))
            }
        }

        viewModel.configAndCustomer.observe(this, Observer { p ->
            if (p == null) {
                // A null emission dismisses any open update dialog and does nothing else.
                dialog?.cancel()
                dialog = null
            } else {
                val clientConfig = p.first
                val customer = p.second
                val isLoyaltyCustomer = customer?.isLoyaltyMember() ?: false
                // The update check comes first. Because the overlay branch is an else-if, the
                // content overlay can only start when no update is required.
                if (requiresUpdate(clientConfig)) {
                    val updateMessage = findUpdateText(clientConfig)
                        ?: getString(R.string.app_update_message)
                    val forceUpdateView =
                        LayoutInflater.from(this).inflate(R.layout.view_force_update, null)
                    val button = forceUpdateView.findViewById<Button>(R.id.force_update_button)
                    val updateMessageView =
                        forceUpdateView.findViewById<TextView>(R.id.force_update_message)
                    updateMessageView.text = updateMessage
                    // The button opens the store page for this app's own packageName. The dialog
                    // is not cancelable, so this is the only way out of it.
                    button.setOnClickListener { v -> v.context.openPlayStore(packageName) }
                    // Any earlier dialog is cancelled first, so repeated emissions, for example
                    // from viewModel.refresh in each onResume, do not stack dialogs.
                    dialog?.cancel()
                    val udb = AlertDialog.Builder(this)
                    udb.setView(forceUpdateView)
                    udb.setCancelable(false)
                    val ud = udb.create()
                    ud.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    ud.show()
                    dialog = ud
                } else if (clientConfig.contentOverlay != null && overlayDisplayer.canDisplay(clientConfig.contentOverlay, isLoyaltyCustomer)) {
                    startActivity(
                        ContentPageOverlayActivity.createIntent(
                            this,
                            clientConfig.contentOverlay.contentID
                        )
                    )
                }
                // These three steps run after either branch, including while the update dialog is
                // shown.
                showJoeWarning(customer)
                appSharedPreferences.deliveryPaymentOptions = clientConfig.deliveryPaymentOptionsV2
                applySettings(clientConfig)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.cancel()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Only the first matching extra is handled, in this order, so an intent carrying both the
        // checkout extra and a tab flag opens only the checkout success screen.
        when {
            intent.hasExtra("EXTRA_CHECKOUT_SUCCESS") -> {
                // The non-null assertion throws if the extra key is present but holds null or a
                // value that is not a CheckoutSuccessData.
                val checkout = intent.getParcelableExtra<CheckoutSuccessData>("EXTRA_CHECKOUT_SUCCESS")!!
                startActivity(CheckoutSuccessActivity.createIntent(this, checkout))
            }
            intent.hasExtra(EXTRA_FLAG_FAVORITES) -> showMainFragment(favorites = intent.getBooleanExtra(EXTRA_FLAG_FAVORITES, false))
            intent.hasExtra(EXTRA_FLAG_SHOP) -> showMainFragment(shop = intent.getBooleanExtra(EXTRA_FLAG_SHOP, false))
            intent.hasExtra(EXTRA_FLAG_BENEFITS) -> showMainFragment(benefits = intent.getBooleanExtra(EXTRA_FLAG_BENEFITS, false))
            intent.hasExtra(EXTRA_FLAG_ACCOUNT) -> showMainFragment(account = intent.getBooleanExtra(EXTRA_FLAG_ACCOUNT, false))
            intent.hasExtra(EXTRA_FLAG_MORE) -> showMainFragment(more = intent.getBooleanExtra(EXTRA_FLAG_MORE, false))
        }
    }

    public override fun onPause() {
        super.onPause()
        // Clears the subscriptions collected in disposables, including the cancel-order call from
        // onCreate.
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()
        dataPolicyManager.checkDataPolicy(this)
        // Triggers a new configAndCustomer emission, so the update check, overlay check and
        // settings copy run again on every resume.
        viewModel.refresh()
    }

    private fun showMainFragment(
        favorites: Boolean = false,
        shop: Boolean = false,
        benefits: Boolean = false,
        account: Boolean = false,
        more: Boolean = false
    ) {
        // All five setters are called with explicit values, so selecting one tab clears the other
        // four, which default to false.
        viewModel.setFavoritesSelected(favorites)
        viewModel.setShopSelected(shop)
        viewModel.setBenefitsSelected(benefits)
        viewModel.setAccountSelected(account)
        viewModel.setMoreSelected(more)
        val tag = MainFragment::class.java.name
        // The existing MainFragment is reused when the fragment manager still holds it under its
        // class-name tag, so only the view model selection changes.
        val fragment = findFragment2(tag) ?: MainFragment.newInstance()
        showFragment(fragment, false, tag)
    }

    private fun showJoeWarning(customer: CustomerVO?) {
        val lastShown = appSharedPreferences.getJoeWarningTime()
        // Example: lastShown 08:00 gives cooldownEnd 20:00. At 19:59 isBefore(now) is false and
        // nothing is shown. At 20:01 it is shown again.
        val cooldownEnd = lastShown?.plusSeconds(JOE_WARNING_DISPLAY_COOLDOWN)
        val now = org.threeten.bp.LocalDateTime.now()
        // With no stored time, cooldownEnd is null and the elvis makes shouldShow true, so the
        // first time is never throttled.
        val shouldShow = cooldownEnd?.isBefore(now)
            ?: true
        // A null customer never matches NOT_AUTHENTICATED. The timestamp is written only when the
        // overlay actually starts.
        if (customer?.joeUserState == JoeUserState.NOT_AUTHENTICATED && shouldShow) {
            startActivity(JoeWarningOverlayActivity.createIntent(baseContext))
            appSharedPreferences.setJoeWarningTime(now)
        }
    }

    private object ErrorLogger : io.reactivex.functions.Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            Logger.e(throwable)
        }
    }

    private fun requiresUpdate(config: ClientConfigVO): Boolean {
        var minimumVersionNumber = CURRENT_VERSION_CODE
        // Only the first MIN_VERSION_ANDROID entry counts, because of the break. A missing entry
        // or an unparsable value leaves the minimum equal to CURRENT_VERSION_CODE, which yields
        // false.
        for (_setting in config.settings) {
            val (bla, blubs) = _setting
            if (bla == MIN_VERSION_ANDROID) {
                try {
                    minimumVersionNumber = blubs.toInt()
                } catch (nfe: NumberFormatException) {
                    // do nothing
                }

                break
            }
        }
        // Example: a value of "346800" gives 346782 < 346800, so true. A value of "346782" or
        // lower gives false.
        return CURRENT_VERSION_CODE < minimumVersionNumber
    }

    private fun applySettings(clientConfig: ClientConfigVO) {
        // There is no break, so every entry is checked and a key that appears twice ends with its
        // last value stored.
        for (_setting in clientConfig.settings) {
            val (bla, blubs) = _setting
            if (bla == DSGVO_OVERLAY) {
                appSharedPreferences.setDsgvoPopup (blubs)
            }
            if(bla == MILES_AND_MORE_ENABLED){
                // String.toBoolean is true only for "true" ignoring case. Any other text stores
                // false.
                appSharedPreferences.setMilesAndMoreEnabled (blubs.toBoolean())
            }
            if(bla == SHOULD_SAVE_PAYMENT_METHOD_IS_ENABLED){
                appSharedPreferences.setSavePaymentMethodText (blubs)
            }
        }
    }

    /**
     * Returns the first ANDROID_UPDATE_TXT_SETTING_KEY value, or null when the key is absent. In
     * that case onCreate falls back to R.string.app_update_message.
     */
    private fun findUpdateText(clientConfig: ClientConfigVO): String? {
        var updateText: String? = null
        for (_setting in clientConfig.settings) {
            val (bla, blubs) = _setting
            if (bla == ANDROID_UPDATE_TXT_SETTING_KEY) {
                updateText = blubs
                break
            }
        }
        return updateText
    }

}
