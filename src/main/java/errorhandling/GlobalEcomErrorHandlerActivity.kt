package errorhandling

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import digital.riag.appsolution.models.ecom.error.ErrorDTO

/** An ecom screen: one fragment as its content; the errors of the shop's calls reach onErrorReceived. */
abstract class GlobalEcomErrorHandlerActivity : AppCompatActivity() {
    fun openFragment(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment, tag).commit()
    }

    abstract fun onErrorReceived(error: ErrorDTO)
}
