/*
 * Builds the view models of the wallet, add-gift-card, order history and order details screens,
 * giving each one the same WalletApi.
 */
package walletdata

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import giftcardui.AddGiftCardViewModel
import orderdetailsmodel.OrderDetailsViewModel
import orderhistorymodel.OrderHistoryViewModel
import wallet.DigitalWalletViewModel

/** Makes the view models of the wallet, gift card and order history screens on the wallet API. */
class WalletViewModelFactory(private val api: WalletApi) : ViewModelProvider.Factory {
    /**
     * The when compares exact classes, so a subclass or any other class throws
     * IllegalArgumentException; the unchecked cast holds because each branch builds the class it
     * matched.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
        DigitalWalletViewModel::class.java -> DigitalWalletViewModel(api)
        AddGiftCardViewModel::class.java -> AddGiftCardViewModel(api)
        OrderHistoryViewModel::class.java -> OrderHistoryViewModel(api)
        OrderDetailsViewModel::class.java -> OrderDetailsViewModel(api)
        else -> throw IllegalArgumentException("unknown view model $modelClass")
    } as T
}
