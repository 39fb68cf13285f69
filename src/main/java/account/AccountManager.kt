package account

import android.accounts.Account
import android.content.Context
import android.os.Handler
import android.os.Looper
import at.billa.frischgekocht.service.webservices.auth.ApiUtils
import at.billa.frischgekocht.service.webservices.auth.AuthApiTask
import at.billa.frischgekocht.service.webservices.general.AccountManagerWrapper
import at.billa.service.importer.login.CustomerTask
import at.billa.service.importer.login.LoginHelper
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/** The customer of the app's login (the Android account the legacy login keeps), for the newest screens. */
class AccountManager(private val context: Context) {
    private val accounts = AccountManagerWrapper(context.applicationContext)
    private val loggedIn = MutableStateFlow(accounts.isExistAccount())

    val isLoggedIn: StateFlow<Boolean> = loggedIn

    init {
        android.accounts.AccountManager.get(context).addOnAccountsUpdatedListener(
            { loggedIn.value = accounts.isExistAccount() }, Handler(Looper.getMainLooper()), false,
        )
    }

    /** The Authorization header of the logged-in customer, null when logged out (blocking: may refresh the token). */
    fun authorization(): String? =
        if (accounts.isExistAccount()) accounts.blockingGetAuthToken()?.accessToken?.let(ApiUtils::bearer) else null

    /**
     * Logs the customer in as the app's login does (h10b): the customer token becomes the Android account's token,
     * then the customer's data is loaded. False when the login is refused (wrong email or password) or fails.
     */
    suspend fun logIn(email: String, password: String): Boolean = withContext(Dispatchers.IO) {
        val login = AuthApiTask.getInstance(context).login(email, password)
        login.waitForCompletion()
        if (login.isFaulted) return@withContext false
        val token = Gson().toJson(login.result)
        val account = Account(email, "at.mineto.account")
        accounts.addAccountExplicitly(account)
        accounts.setAuthToken(account, token)
        accounts.setUserData(account, "at.mineto.account.userdata", token)
        val customer = runCatching { CustomerTask().updateCustomer(context, email) }.getOrNull()
        if (customer == null) LoginHelper.getInstance(context).logout()
        loggedIn.value = accounts.isExistAccount()
        customer != null
    }
}
