/*
 * Runs a web-based account-linking flow. A WebView loads a login page built from the base URL, and
 * JoeWebViewClient reports page start, page finish and an authorization code through a listener.
 * The code goes to JoeLoginViewModel. Its uiState stream switches between the loading and error
 * views, and its one-off uiEffects show either a success dialog that leads to MainActivity or an
 * error dialog followed by a reload.
 */
package at.billa.shopping.components.joe.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import at.billa.service.R
import at.billa.shopping.BaseApplication
import at.billa.shopping.common.BaseUrlProvider
import at.billa.shopping.common.UiState
import at.billa.shopping.components.general.helper.ViewStateHelper
import at.billa.shopping.components.general.ui.BillaStatusView
import at.billa.shopping.components.main.MainActivity
import at.billa.shopping.extensions.configureActivity
import at.billa.shopping.extensions.exhaustive
import at.billa.shopping.extensions.observe
import javax.inject.Inject

class JoeLoginActivity : AppCompatActivity() {

    @Inject
    lateinit var baseUrlProvider: BaseUrlProvider

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var viewModel: JoeLoginViewModel
    private lateinit var loaderHelper: ViewStateHelper
    /**
     * Resolved on first access, which must come after setContentView so the view exists.
     */
    private val webView: WebView by lazy { findViewById(R.id.webView) }
    /**
     * Reads the optional extra and falls back to -1 when the intent, its extras or the key is
     * absent.
     */
    private val migrationCmsContentId: Int by lazy {
        intent?.extras?.getInt(Launcher.EXTRA_MIGRATION_CMS_CONTENT_ID, -1) ?: -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as BaseApplication).appComponent().inject(this)

        setContentView(R.layout.activity_joe_login)

        // The order matters. The view model must exist before the WebView listeners call into it,
        // and the loader helper must exist before the client shows or hides loading.
        setupViewModel()
        setupLoaderHelper()
        configureActivity()
        setupToolbar()
        setupWebView()
        loadLoginPage()
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this, viewModelFactory).get(JoeLoginViewModel::class.java)
        observe(viewModel.uiState, this) { uiState ->
            renderViewState(uiState)
        }
        observe(viewModel.uiEffects, this) { uiEffect ->
            onUiEffect(uiEffect)
        }
    }

    private fun setupLoaderHelper() {
        // Starts in the loading state before the first page is even requested.
        loaderHelper = ViewStateHelper(
            loadedView = webView,
            loadingView = findViewById(R.id.loading_view),
            statusView = findViewById(R.id.status_view)
        ).apply { showLoading() }
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.let { actionBar ->
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close)
            actionBar.setTitle(R.string.joe_login_toolbar_title)
        }
    }

    /**
     * JavaScript and DOM storage are enabled for the login page, and the lint warning for enabling
     * JavaScript is suppressed on this method.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        webView.apply {
            webViewClient = createWebViewClient()
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
        }
    }

    private fun createWebViewClient() = JoeWebViewClient(
        object : JoeWebViewClient.Listener {
            override fun onPageStarted() {
                loaderHelper.showLoading()
            }

            override fun onPageFinished() {
                loaderHelper.hideLoading()
            }

            // The client passes the authorization code here. The view model then answers through
            // uiEffects with either LinkingSuccess or LinkingError.
            override fun onAuthorizationCode(authorizationCode: String) {
                viewModel.submitAuthorizationCode(authorizationCode)
            }
        }
    )

    /**
     * Recomputed on every access. The path is appended with no separator, so the base URL has to
     * end in a slash for the result to form a valid path.
     */
    private val loginUrl: String
        get() = "${baseUrlProvider.getBaseUrl()}login-with-joe"

    private fun loadLoginPage() {
        webView.loadUrl(loginUrl)
    }

    private fun onUiEffect(uiEffect: JoeLoginEffect) {
        when (uiEffect) {
            is JoeLoginEffect.LinkingSuccess -> showLinkingSuccess()
            is JoeLoginEffect.LinkingError -> {
                showErrorDialog(uiEffect)
                // Reloading restarts the web flow, so the user can try again after the error
                // dialog.
                loadLoginPage()
            }
        }.exhaustive
    }

    companion object Launcher {
        private const val EXTRA_MIGRATION_CMS_CONTENT_ID = "EXTRA_MIGRATION_CMS_CONTENT_ID"

        /**
         * Creates an Intent to this activity
         *
         * @param migrationCmsContentId Optional CMS content ID, passed as an extra when not null.
         */
        fun createIntent(context: Context, migrationCmsContentId: Int? = null): Intent =
            Intent(context, JoeLoginActivity::class.java).apply {
                // With a null argument no extra is written, and the lazy reader in the activity
                // then yields -1.
                migrationCmsContentId?.let {
                    putExtra(EXTRA_MIGRATION_CMS_CONTENT_ID, it)
                }
            }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The home icon, drawn as a close icon, acts like the back button. Every other item falls
        // through to the default handling.
        return when (id) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun renderViewState(uiState: UiState) {
        when (uiState) {
            is UiState.Loading -> showLoading()
            is UiState.Error -> showError(uiState.error)
        }.exhaustive
    }

    private fun showError(error: Throwable) {
        loaderHelper.showError(error)
        // The status view's button calls viewModel.retry, and this handler is registered again on
        // every error state.
        val retryClickHandler: (View) -> Unit = { viewModel.retry() }
        findViewById<BillaStatusView>(R.id.status_view).setOnClickButtonListener(retryClickHandler)
    }

    private fun showLoading() {
        loaderHelper.showLoading()
    }

    private fun showErrorDialog(error: JoeLoginEffect.LinkingError) {
        AlertDialog.Builder(this).apply {
            setTitle(error.title)
            setMessage(error.message)
            setPositiveButton(android.R.string.ok, null)
            setCancelable(false)
        }.create().show()
    }

    private fun showLinkingSuccess() {
        AlertDialog.Builder(this).apply {
            setTitle(R.string.joe_linking_success_title)
            setMessage(R.string.joe_linking_success_message)
            setCancelable(false)
            setPositiveButton(android.R.string.ok) { _, _ ->
                val intent = MainActivity.createIntent(this@JoeLoginActivity)
                // CLEAR_TOP removes any activities above an existing MainActivity instance. finish
                // then closes this screen in case it was not cleared that way.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()
            }
        }.show()
    }
}
