/*
 * Renders a login form whose email and password live in remembered local state, while busy and
 * failed are collected from the hosting activity's view model. Submit hands the current values to
 * viewModel.login, together with a callback that reports success through onResult. Cancel reports
 * false directly. Because the view model is taken from LoginIntActivity, the composable works only
 * inside that activity.
 */
package digital.riag.appsolution.loginint.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import at.billa.service.R
import theme.AppTheme
import theme.Dimens

/** The login form of the activity it is shown in: email and password; the outcome goes to onResult. */
@Composable
fun LoginScreen(onResult: (LoginIntActivity, Boolean) -> Unit) {
    // The cast throws if the composable is hosted by any activity other than LoginIntActivity.
    val activity = LocalContext.current as LoginIntActivity
    val viewModel = activity.viewModel
    // remember keeps the typed text across recompositions, but not across configuration changes,
    // because it is not rememberSaveable.
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    // Delegating with by means every change to busy or failed triggers a recomposition that reads
    // the new value.
    val busy by viewModel.busy.collectAsState()
    val failed by viewModel.failed.collectAsState()
    AppTheme {
        Column(modifier = Modifier.padding(Dimens.sectionSpacing)) {
            Text(text = stringResource(R.string.login_int_title), style = MaterialTheme.typography.h6)
            OutlinedTextField(
                value = email.value,
                onValueChange = { email.value = it },
                label = { Text(text = stringResource(R.string.login_int_email)) },
                modifier = Modifier.fillMaxWidth(),
            )
            OutlinedTextField(
                value = password.value,
                onValueChange = { password.value = it },
                label = { Text(text = stringResource(R.string.login_int_password)) },
                visualTransformation = PasswordVisualTransformation(),
                modifier = Modifier.fillMaxWidth(),
            )
            // The error text depends only on the view model's flag, so editing the fields does not
            // hide it.
            if (failed) {
                Text(text = stringResource(R.string.login_int_failed), color = MaterialTheme.colors.error)
            }
            // Enabled only when not busy, the email has a non-blank character and the password is
            // non-empty. An email of "  " keeps the button off, but a password of spaces is
            // accepted. Success is reported only through the callback passed to login.
            Button(
                onClick = { viewModel.login(email.value, password.value) { onResult(activity, true) } },
                enabled = !busy && email.value.isNotBlank() && password.value.isNotEmpty(),
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
            ) {
                Text(text = stringResource(R.string.login_int_submit))
            }
            // Cancel reports false immediately, even while a login is in progress.
            TextButton(onClick = { onResult(activity, false) }, modifier = Modifier.fillMaxWidth()) {
                Text(text = stringResource(R.string.cancel))
            }
        }
    }
}
