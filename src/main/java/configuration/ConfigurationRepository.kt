package configuration

import android.content.Context
import at.billa.service.R
import checkout.OrderDetails
import checkout.OrderDetailsFlowModel
import kotlinx.coroutines.flow.MutableStateFlow
import result.Loaded

/** The app's configuration of the order flow: the confirmation's title and dismiss button. */
class ConfigurationRepository(context: Context) {
    class Config(val viewState: MutableStateFlow<Any?>)

    val config = Config(
        MutableStateFlow(
            Loaded(OrderDetails(OrderDetailsFlowModel(null, context.getString(R.string.newapp_confirmation_dismiss), R.string.newapp_confirmation_title))),
        ),
    )
}
