package dependency

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import at.billa.service.R

/** What the service selection takes from the rest of the app: telling that a delivery address is outside the delivery area. */
class ServiceSelectionDependency {
    fun showAddressDisabled(fragment: Fragment) {
        AlertDialog.Builder(fragment.requireContext())
            .setMessage(R.string.newapp_delivery_address_disabled)
            .setPositiveButton(R.string.error_alert_button_title, null)
            .show()
    }
}
