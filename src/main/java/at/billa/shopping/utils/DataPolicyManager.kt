package at.billa.shopping.utils

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import at.billa.service.R
import at.billa.shopping.sharedprefs.AppSharedPreferences
import javax.inject.Inject

/**
 * The data-policy notice (client setting DSGVO_PopUp): shown until the user accepts its current text; a changed text
 * is shown again.
 */
class DataPolicyManager @Inject constructor(private val appSharedPreferences: AppSharedPreferences) {

    private var dialog: AlertDialog? = null

    fun checkDataPolicy(activity: Activity) {
        val text = appSharedPreferences.getDsgvoPopup()
        if (text.isNullOrBlank() || text == appSharedPreferences.getAcceptedDsgvoPopup() || dialog?.isShowing == true) return
        dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.data_policy_title)
            .setMessage(text)
            .setCancelable(false)
            .setPositiveButton(R.string.accept) { _, _ -> appSharedPreferences.setAcceptedDsgvoPopup(text) }
            .show()
    }
}
