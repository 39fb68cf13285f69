/*
 * Draws a debug panel in one padded column: a title, the account id as an editable field, the
 * email, both tokens and a refresh button. It keeps no state of its own: every value comes from
 * the caller and every action goes back through the two callbacks.
 */
package account

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import components.TitleText

/** The logged-in account for debugging: its id (editable), email and tokens, and a token refresh. */
@Composable
fun AccountSection(
    accountId: String?,
    accountEmail: String?,
    accessToken: String?,
    refreshToken: String?,
    onRefreshToken: () -> Unit,
    onAccountIdChanged: (String) -> Unit,
) {
    Column(modifier = Modifier.padding(8.dp)) {
        TitleText(text = "Account")
        // The field shows only the accountId passed in, so an edit appears once the caller hands
        // the new id back; null shows as empty.
        OutlinedTextField(
            value = accountId.orEmpty(),
            onValueChange = onAccountIdChanged,
            label = { Text(text = "Account id") },
            modifier = Modifier.fillMaxWidth(),
        )
        Text(text = accountEmail.orEmpty())
        Text(text = "Access token: ${accessToken.orEmpty()}")
        Text(text = "Refresh token: ${refreshToken.orEmpty()}")
        Button(onClick = onRefreshToken) { Text(text = "Refresh token") }
    }
}
