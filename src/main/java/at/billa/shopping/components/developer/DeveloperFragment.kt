/*
 * Fills the developer screen once its view exists. It shows the shop API base URL from resources
 * and the current token's customer id, or the logged-out text when there is no token. A switch
 * reads and writes the shared preferences' isMilesAndMoreEnabled flag.
 */
package at.billa.shopping.components.developer

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import at.billa.service.R
import at.billa.shopping.BaseFragment

/** Developer settings: the shop API the app talks to, the logged-in customer, and the client-config switches to try out. */
class DeveloperFragment : BaseFragment(R.layout.fragment_developer, R.string.developer_title) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val component = getComponent()
        view.findViewById<TextView>(R.id.developer_base_url).text = getString(R.string.shop_api_base_url)
        val token = component.tokenController().currentToken()
        view.findViewById<TextView>(R.id.developer_customer).text =
            if (token == null) getString(R.string.developer_logged_out) else getString(R.string.developer_customer, token.customerId)
        val prefs = component.appSharedPreferences()
        // isChecked is set before the listener is attached, so showing the stored value does not
        // trigger a write back to the preferences.
        view.findViewById<SwitchCompat>(R.id.developer_miles_and_more).apply {
            isChecked = prefs.isMilesAndMoreEnabled
            setOnCheckedChangeListener { _, checked -> prefs.isMilesAndMoreEnabled = checked }
        }
    }

    companion object factory {
        fun create() = DeveloperFragment()
    }
}
