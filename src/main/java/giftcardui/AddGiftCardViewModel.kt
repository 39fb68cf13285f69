/*
 * Holds the gift card form's state, sends its code to the wallet API, and draws the form in a
 * Compose screen kept in the same class. The screen writes each keystroke into code and calls
 * addGiftCard from its button. It shows error whenever that is set. A successful add emits the
 * returned wallet on the shared flow and then clears error.
 */
package giftcardui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import at.billa.service.R
import checkoutdata.bodyOrThrow
import digital.riag.appsolution.models.ecom.request.AddGiftCardRequest
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import theme.AppTheme
import walletdata.Wallet
import walletdata.WalletApi

/** Adds a gift card to the wallet by its code; the server tells an unknown, used or missing code. */
class AddGiftCardViewModel(private val api: WalletApi) : ViewModel() {
    /**
     * The field's current text, sent exactly as typed: it is not trimmed, and an empty code is
     * sent too.
     */
    val code = MutableStateFlow("")
    val error = MutableStateFlow<String?>(null)
    /**
     * No replay or buffer: emit waits until the current collectors take the wallet, and a wallet
     * emitted while nothing collects is dropped.
     */
    private val added = MutableSharedFlow<Wallet>()

    /** The wallet each time a card was added. */
    val initPosProgramAdapterConfigurationUseCaseResult: SharedFlow<Wallet> = added

    fun addGiftCard() {
        viewModelScope.launch {
            try {
                // Any exception from the call or bodyOrThrow lands in the catch; error is cleared
                // only after emit returns.
                added.emit(api.addGiftCard(AddGiftCardRequest(code.value)).bodyOrThrow())
                error.value = null
            } catch (e: Exception) {
                // A failure whose message is null sets error to null, so the screen shows no error
                // text for it.
                error.value = e.message
            }
        }
    }

    companion object {
        /** The code's field, the server's answer to a wrong one, and the button that adds it. */
        @Composable
        fun ScreenView(viewModel: AddGiftCardViewModel) {
            AppTheme {
                Column(Modifier.fillMaxWidth().padding(16.dp)) {
                    Text(stringResource(R.string.newapp_giftcard_title), style = MaterialTheme.typography.h6)
                    // The field reads code through collectAsState and writes each change straight
                    // back, so the view model holds the only copy of the text.
                    OutlinedTextField(viewModel.code.collectAsState().value, { viewModel.code.value = it },
                        Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.newapp_giftcard_code)) })
                    viewModel.error.collectAsState().value?.let { Text(it, color = MaterialTheme.colors.error) }
                    // Each tap launches its own request, including taps made while an earlier one
                    // is still running.
                    Button(onClick = viewModel::addGiftCard, Modifier.fillMaxWidth()) { Text(stringResource(R.string.newapp_giftcard_add)) }
                }
            }
        }
    }
}
