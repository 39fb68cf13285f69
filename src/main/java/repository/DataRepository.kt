package repository

import account.AccountManager
import android.content.SharedPreferences
import network.AppSolutionApi
import timber.log.Timber

/** The logged-in customer's data as the API answers it. */
data class UserData(val customerId: Int?, val email: String?, val firstName: String?, val lastName: String?, val clubMember: Boolean?)

/** The user's data, fetched from the API and kept in the app's preferences. */
class DataRepository(
    private val api: AppSolutionApi,
    private val accountManager: AccountManager,
    private val preferences: SharedPreferences,
) {
    /** The stored user data: null when logged out or never fetched. */
    val userData: UserData?
        get() = preferences.getString(KEY, null)?.let { com.google.gson.Gson().fromJson(it, UserData::class.java) }

    /** Fetches the logged-in user's data and stores it; logged out it drops the stored data. Errors are logged. */
    suspend fun updateUserData() {
        if (!accountManager.isLoggedIn.value) {
            preferences.edit().remove(KEY).apply()
            return
        }
        try {
            val response = api.user()
            val body = response.body()
            if (response.isSuccessful && body != null) {
                preferences.edit().putString(KEY, com.google.gson.Gson().toJson(body)).apply()
            } else {
                Timber.w("user data not updated: HTTP %d", response.code())
            }
        } catch (e: Exception) {
            Timber.e(e, "user data not updated")
        }
    }

    private companion object {
        const val KEY = "userData"
    }
}
