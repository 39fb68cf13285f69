package digital.riag.appsolution

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams
import com.onetrust.otpublishers.headless.Public.OTCallback
import com.onetrust.otpublishers.headless.Public.OTEventListener
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.onetrust.otpublishers.headless.Public.Response.OTResponse
import logging.Logger

/** The data-privacy consent (OneTrust CMP): its SDK, its parameters and whether the user confirmed choices. */
class DataPolicyManager(application: Application) {
    private val preferences = application.getSharedPreferences("appsolution", 0)
    val otPublishersHeadlessSdk = OTPublishersHeadlessSDK(application)
    val sdkParams: OTSdkParams = OTSdkParams.SdkParamsBuilder.newInstance().setOTCountryCode("AT").build()
    val choicesConfirmed: Boolean get() = preferences.getBoolean(CONFIRMED, false)

    /** The consent as the screens read it (h10b): whether the user confirmed the data policy choices. */
    val dataPolicyRepository get() = this

    fun currentDataPolicy(): Boolean = choicesConfirmed

    fun onChoicesConfirmed() {
        preferences.edit().putBoolean(CONFIRMED, true).apply()
    }

    private companion object {
        const val CONFIRMED = "dataPolicyConfirmed"
    }
}

/** Once the consent SDK has started, it shows its preference center on the activity. */
class DataPolicyStartCallback(private val manager: DataPolicyManager, private val activity: AppCompatActivity) : OTCallback {
    override fun onSuccess(response: OTResponse) {
        manager.otPublishersHeadlessSdk.showPreferenceCenterUI(activity)
    }

    override fun onFailure(response: OTResponse) {
        Logger.info("OneTrust did not start: ${response.responseMessage}")
    }
}

/** The preference center's events: confirmed choices are kept; closing it calls onDismiss. */
class DataPolicyEventListener(private val manager: DataPolicyManager, private val onDismiss: () -> Unit) : OTEventListener() {
    override fun onShowPreferenceCenter() {}

    override fun onHidePreferenceCenter() = onDismiss()

    override fun onPreferenceCenterConfirmChoices() = manager.onChoicesConfirmed()
}
