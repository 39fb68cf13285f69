/*
 * Shows the brands screen. It sets the action-bar title and displays one BrandsFragment under its
 * class-name tag.
 */
package at.billa.shopping.components.brands

import android.content.Context
import android.content.Intent
import android.os.Bundle
import at.billa.service.R
import at.billa.shopping.BaseActivity

class BrandsActivity : BaseActivity() {

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, BrandsActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActionBarTitleRes(R.string.brand_title)
        val fragmentTag = BrandsFragment::class.java.name
        // If a BrandsFragment is already registered under the tag, for example after the activity
        // is recreated, it is reused so no second copy is added.
        val fragment = findFragment(fragmentTag) as BrandsFragment? ?: BrandsFragment.newInstance()
        showFragment(fragment, false, fragmentTag)
    }
}
