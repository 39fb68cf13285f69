/*
 * Shows a Compose screen driven by two snapshot states, info and error, which the call helper
 * fills from coroutines. onViewCreated loads the card; the form's button sends the typed address
 * through the same helper, and the answer replaces the shown card. The order form therefore
 * disappears as soon as the returned state is no longer ORDERABLE.
 */
package plasticcard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import at.billa.service.R
import com.google.gson.JsonParser
import digital.riag.appsolution.models.response.AddressDTO
import digital.riag.appsolution.models.response.PlasticCardInfoDTO
import digital.riag.appsolution.models.response.PlasticCardState
import injection.AppComponent
import injection.AppComponentImpl
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import logging.Logger
import retrofit2.HttpException
import theme.AppTheme
import theme.Dimens

/** The customer's plastic loyalty card: what its state means, the address it went to, or the form to order it. */
class OrderPlasticCardFragment : Fragment() {
    /**
     * Resolved on first use, which happens inside a request lambda. A failed cast to
     * AppComponentImpl is then caught by call's general Exception branch and shown as the general
     * error.
     */
    private val api by lazy { (AppComponent.from(requireContext()) as AppComponentImpl).accountApi }
    /**
     * Compose state that PlasticCardScreen reads, so writing it recomposes the screen. While it is
     * null, only the error line can appear.
     */
    private val info = mutableStateOf<PlasticCardInfoDTO?>(null)
    /**
     * Holds the message shown under the card. A failed request does not reset info, so an earlier
     * card stays visible above the error.
     */
    private val error = mutableStateOf<String?>(null)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply { setContent { AppTheme { PlasticCardScreen() } } }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each newly created view fetches the card again.
        call { api.plasticCard() }
    }

    /** Runs the request; its answer is shown, a refusal with the server's message, a failure with a general one. */
    private fun call(request: suspend () -> PlasticCardInfoDTO) = viewLifecycleOwner.lifecycleScope.launch {
        // Clearing the error first means a retried request that succeeds removes the old message.
        error.value = null
        try {
            info.value = request()
        } catch (e: HttpException) {
            // Takes the string field "message" from a JSON object body, for example
            // {"message":"Card already ordered"}. A body that is not JSON, or that lacks the
            // field, fails inside runCatching and falls back to the general text.
            error.value = e.response()?.errorBody()?.string()
                ?.let { runCatching { JsonParser.parseString(it).asJsonObject["message"].asString }.getOrNull() }
                ?: getString(R.string.error_occured)
        } catch (e: CancellationException) {
            // Rethrown before the general catch below, which would otherwise swallow it, so
            // leaving the view stops the request instead of showing an error.
            throw e
        } catch (e: Exception) {
            // Any other failure, such as a network error, is logged and gets only the general
            // message.
            Logger.warn(e)
            error.value = getString(R.string.error_occured)
        }
    }

    @Composable
    private fun PlasticCardScreen() {
        Column(modifier = Modifier.padding(Dimens.sectionSpacing)) {
            // The whole card section, including the form, depends on a loaded answer.
            info.value?.let { card ->
                card.infoView?.let {
                    Text(text = it.title, style = MaterialTheme.typography.h6)
                    Text(text = it.text, modifier = Modifier.padding(vertical = 8.dp))
                }
                // Shows the street on one line, then the zip code and city on the next.
                card.address?.let { Text(text = "${it.street}\n${it.zip} ${it.city}") }
                if (card.state == PlasticCardState.ORDERABLE) OrderForm()
            }
            // Placed after the card section, so a refused order shows its message under the form.
            error.value?.let { Text(text = it, color = MaterialTheme.colors.error) }
        }
    }

    @Composable
    private fun OrderForm() {
        // remember keeps the typed text across recompositions only while the form stays composed.
        // It is lost once an answer hides the form.
        val street = remember { mutableStateOf("") }
        val zip = remember { mutableStateOf("") }
        val city = remember { mutableStateOf("") }
        Field(street, R.string.plastic_card_street)
        Field(zip, R.string.plastic_card_zip)
        Field(city, R.string.plastic_card_city)
        // Sends the three values as they stand, empty ones included. A refusal comes back through
        // call as the server's message.
        Button(
            onClick = { call { api.orderPlasticCard(AddressDTO(street.value, zip.value, city.value)) } },
            modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
        ) {
            Text(text = stringResource(R.string.plastic_card_order))
        }
    }

    @Composable
    private fun Field(value: MutableState<String>, label: Int) {
        // Two-way bound: each keystroke writes the caller's MutableState, which recomposes the
        // field.
        OutlinedTextField(
            value = value.value,
            onValueChange = { value.value = it },
            label = { Text(text = stringResource(label)) },
            modifier = Modifier.fillMaxWidth(),
        )
    }

    companion object {
        fun newInstance() = OrderPlasticCardFragment()
    }
}
