/*
 * Backs the developer settings screen. The state starts as Loading and becomes Content once
 * loadAccount has read the account token on the IO dispatcher. The force-update switch writes
 * through to DeveloperSettingsRepository and patches the Content state. Links open inside this app
 * or through a share chooser. Applying changes writes the custom URL or feature environment, then
 * the environment, to the repository's preferences for the next start. refreshToken reruns the
 * account load with renew set.
 */
package devsettings

import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import at.billa.frischgekocht.service.webservices.general.AccountManagerWrapper
import environment.Environments
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import settings.ApiMode

/** The developer settings screen: loading, then its settings and the logged-in account. */
sealed interface DeveloperSettingsUiState {
    data object Loading : DeveloperSettingsUiState

    data class Content(
        val forceUpdateEnabled: Boolean,
        val linksEnabled: Boolean,
        val links: List<String>,
        val accountId: String?,
        val accountEmail: String?,
        val accessToken: String?,
        val refreshToken: String?,
    ) : DeveloperSettingsUiState
}

/**
 * The developer settings: the environment chosen here is stored for the next start (as the main screen's
 * "environment" extra does), the test links open in the app or are shared, and the account's tokens can be renewed.
 */
class DeveloperSettingsViewModel(
    private val application: Application,
    val repository: DeveloperSettingsRepository,
) : ViewModel() {
    /**
     * The state is Loading until the first loadAccount finishes, and every load replaces it with a
     * new Content.
     */
    private val state = MutableStateFlow<DeveloperSettingsUiState>(DeveloperSettingsUiState.Loading)
    private val accounts = AccountManagerWrapper(application)

    val uiState: StateFlow<DeveloperSettingsUiState> = state
    val environments = Environments

    init {
        loadAccount()
    }

    /**
     * Runs on creation and on each refreshToken, and each run overwrites the state with its own
     * result.
     */
    private fun loadAccount(renew: Boolean = false) = viewModelScope.launch {
        val token = withContext(Dispatchers.IO) {
            // With renew set, any peeked token goes to invalidateAuthToken before the token is
            // read again. Without an account, the token is null and the token fields of Content
            // stay empty.
            if (renew) accounts.peekAuthToken()?.let(accounts::invalidateAuthToken)
            if (accounts.isExistAccount()) accounts.blockingGetAuthToken() else null
        }
        // An account id already held in Content, including one typed in through
        // onAccountIdChanged, wins over the token's customerId, so a refresh keeps an edited id.
        state.value = DeveloperSettingsUiState.Content(
            forceUpdateEnabled = repository.forceUpdate,
            linksEnabled = true,
            links = listOf("examplestore://digitalWallet", "examplestore://appinbox"),
            accountId = (state.value as? DeveloperSettingsUiState.Content)?.accountId ?: token?.customerId?.toString(),
            accountEmail = accounts.currentAccount?.name,
            accessToken = token?.accessToken,
            refreshToken = token?.refreshToken,
        )
    }

    fun forceUpdateChangeSwitchWithValue(enabled: Boolean) {
        repository.forceUpdate = enabled
        // While the state is still Loading it is left as is, but the preference has already been
        // written.
        state.update { (it as? DeveloperSettingsUiState.Content)?.copy(forceUpdateEnabled = enabled) ?: it }
    }

    fun openLink(uiState: DeveloperSettingsUiState.Content, uri: String) {
        // setPackage limits the view intent to this app, so a link this app does not handle ends
        // in ActivityNotFoundException, which start logs.
        start(Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(application.packageName))
    }

    fun shareLink(uiState: DeveloperSettingsUiState.Content, uri: String) {
        start(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, uri), null))
    }

    private fun start(intent: Intent) {
        try {
            // NEW_TASK is needed because an application context, not an activity, starts the
            // activity.
            application.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            Logger.warn(e)
        }
    }

    /**
     * Reads the debuggable flag of the installed application, so the answer follows how the
     * package was built.
     */
    fun isDebugBuild(): Boolean = application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    /**
     * The custom URL is offered only in debuggable builds.
     */
    fun isCustomUrlAvailable(): Boolean = isDebugBuild()

    fun refreshToken() {
        loadAccount(renew = true)
    }

    fun onAccountIdChanged(accountId: String) {
        state.update { (it as? DeveloperSettingsUiState.Content)?.copy(accountId = accountId) ?: it }
    }

    /** Stores the chosen environment (with its custom URL or feature environment) for the next start. */
    fun onApplyChanges(mode: ApiMode, customUrl: String, featureEnvironment: String) {
        val edit = repository.preferences.sharedPreferences.edit()
        // Only the field of the chosen mode is written, and the other keeps its earlier value. For
        // example, choosing Dev writes neither field.
        if (mode == ApiMode.Custom) edit.putString("KEY_CUSTOM_URL", customUrl)
        if (mode == ApiMode.FeatureEnvironment) edit.putString("KEY_FEATURE_ENVIRONMENT", featureEnvironment)
        // This synchronous commit stores the URL or feature environment before the environment
        // that baseUrl reads them under.
        edit.commit()
        repository.setEnvironment(mode.environment)
    }

    /** Clears the device log. */
    suspend fun clearLogs() = withContext(Dispatchers.IO) {
        // Runs logcat -c and waits for it to end, so the suspend call returns the process's exit
        // code.
        Runtime.getRuntime().exec(arrayOf("logcat", "-c")).waitFor()
    }
}
