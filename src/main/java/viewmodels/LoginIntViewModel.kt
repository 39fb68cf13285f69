package viewmodels

import account.AccountManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** The login screen's state: a login runs with the app's account; a refused one is told until the next try. */
class LoginIntViewModel(private val accountStore: AccountManager) : ViewModel() {
    private val running = MutableStateFlow(false)
    private val refused = MutableStateFlow(false)

    val busy: StateFlow<Boolean> = running
    val failed: StateFlow<Boolean> = refused

    fun login(email: String, password: String, onLoggedIn: () -> Unit) {
        running.value = true
        refused.value = false
        viewModelScope.launch {
            val success = accountStore.logIn(email.trim(), password)
            running.value = false
            refused.value = !success
            if (success) onLoggedIn()
        }
    }
}
