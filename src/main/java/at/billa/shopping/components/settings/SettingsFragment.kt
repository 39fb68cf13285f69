/*
 * Shows the shop settings from an XML preference resource and turns taps on known preference keys
 * into activity launches. Any other key is passed on to PreferenceFragmentCompat, which handles
 * nested screens itself.
 */
package at.billa.shopping.components.settings

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import at.billa.service.R
import at.billa.shopping.components.account.AccountInputActivity
import at.billa.shopping.components.account.ChangePasswordActivity
import at.billa.shopping.components.addressinput.AddressInputActivity
import at.billa.shopping.components.licenses.LicensesActivity
import at.billa.shopping.components.newslettertopics.NewsletterTopicsActivity
import at.billa.shopping.components.roundingsetting.ui.RoundingSettingActivity
import at.billa.shopping.components.zipsearch.ZipSearchActivity

/**
 * The shop's settings (R.xml.shop_settings): the account's screens on a nested screen, newsletter, rounding up and
 * licences. A nested screen opens as another SettingsFragment rooted at its key (SettingsActivity).
 */
class SettingsFragment : PreferenceFragmentCompat() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // rootKey is null for the top screen and a nested screen's key otherwise, so one resource
        // serves both levels.
        setPreferencesFromResource(R.xml.shop_settings, rootKey)
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        val context = requireContext()
        // Keys must match those declared in R.xml.shop_settings; an unmatched key returns the
        // superclass result at once and starts nothing here.
        val intent = when (preference.key) {
            "account_data" -> AccountInputActivity.createIntent(context)
            "account_password" -> ChangePasswordActivity.createIntent(context)
            "account_billing_address" -> AddressInputActivity.createIntent(context)
            "delivery_zip" -> ZipSearchActivity.createIntent(context)
            "newsletter_topics" -> NewsletterTopicsActivity.createIntent(context)
            "rounding" -> RoundingSettingActivity.createIntent(context)
            "licenses" -> LicensesActivity.createIntent(context)
            else -> return super.onPreferenceTreeClick(preference)
        }
        startActivity(intent)
        // Returning true marks the click as handled, so the framework does nothing further with
        // it.
        return true
    }
}
