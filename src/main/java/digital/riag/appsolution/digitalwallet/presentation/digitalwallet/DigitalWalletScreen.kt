/*
 * Shows the wallet held in the view model's state and starts the add-gift-card activity for a
 * result. The launcher is registered during composition. When that activity returns RESULT_OK, an
 * empty bundle is posted under "giftCardListener" on the host activity's fragment manager.
 * Balance, cards and error all come from one collected state value, so each new state recomposes
 * the whole column.
 */
package digital.riag.appsolution.digitalwallet.presentation.digitalwallet

import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import at.billa.service.R
import digital.riag.appsolution.digitalwallet.presentation.giftcard.AddGiftCardActivity
import theme.AppTheme
import wallet.DigitalWalletViewModel

/** The wallet's balance and gift cards, and the way to add one (a card added is told to the wallet's listener). */
@Composable
fun DigitalWalletScreen(viewModel: DigitalWalletViewModel) {
    // Requires a FragmentActivity host, because its supportFragmentManager carries the result. The
    // cast throws for any other host.
    val activity = LocalContext.current as FragmentActivity
    // Only the result code is checked and the returned intent is ignored. A cancelled add posts
    // nothing.
    val addGiftCard = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) activity.supportFragmentManager.setFragmentResult("giftCardListener", bundleOf())
    }
    val state = viewModel.state.collectAsState().value
    AppTheme {
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            Text(stringResource(R.string.newapp_wallet_title), style = MaterialTheme.typography.h6)
            // With no wallet, the balance and card rows are skipped, but the error text and the
            // add button are still shown.
            state.wallet?.let { wallet ->
                Text(stringResource(R.string.newapp_wallet_balance, wallet.balance))
                // The empty text and the forEach are independent, so an empty list shows the hint
                // and no card rows.
                if (wallet.giftCards.isEmpty()) Text(stringResource(R.string.newapp_wallet_empty))
                wallet.giftCards.forEach { Text(stringResource(R.string.newapp_wallet_card, it.code, it.balance)) }
            }
            state.error?.let { Text(it, color = MaterialTheme.colors.error) }
            Button(onClick = { addGiftCard.launch(Intent(activity, AddGiftCardActivity::class.java)) }, Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.newapp_giftcard_title))
            }
        }
    }
}
