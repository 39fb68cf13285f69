package account

import android.content.Context
import android.os.Handler
import android.os.Looper
import at.billa.frischgekocht.service.webservices.auth.ApiUtils
import at.billa.frischgekocht.service.webservices.general.AccountManagerWrapper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The customer of the app's login (the Android account the legacy login keeps), for the newest screens. */
class AccountManager(context: Context) {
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
}
