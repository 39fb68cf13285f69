package wallet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import checkoutdata.bodyOrThrow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.launch
import walletdata.Wallet
import walletdata.WalletApi

/** The wallet: null while loading; error: why it could not be loaded. */
data class DigitalWalletState(val wallet: Wallet? = null, val error: String? = null)

/** The customer's digital wallet (gift cards and their balance). */
class DigitalWalletViewModel(private val api: WalletApi) : ViewModel() {
    private val current = MutableStateFlow(DigitalWalletState())
    val state: StateFlow<DigitalWalletState> = current

    /** One-off effects; the wallet has none (its errors are in state). */
    val effect: Flow<Unit> = emptyFlow()

    suspend fun loadWallet() {
        current.value = try {
            DigitalWalletState(api.wallet().bodyOrThrow())
        } catch (e: Exception) {
            DigitalWalletState(current.value.wallet, e.message)
        }
    }

    /** Loads the wallet again (a gift card was added). */
    fun refresh() {
        viewModelScope.launch { loadWallet() }
    }
}
