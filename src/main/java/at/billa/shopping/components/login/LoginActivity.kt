/*
 * Hosts the login fragment and, when the account framework starts it, reports the login outcome
 * back on finish. onCreate reads the authenticator response from the intent, and setResultBundle
 * records a result. finish then delivers that result, or a cancel error if no bundle was ever set.
 */
package at.billa.shopping.components.login

import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.os.Bundle

import at.billa.shopping.BaseActivity
import at.billa.shopping.components.joe.login.JoeLoginActivity

class LoginActivity : BaseActivity() {

    private var authenticatorResponse: AccountAuthenticatorResponse? = null
    private var resultBundle: Bundle? = null

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, LoginActivity::class.java)
        }
    }

    override fun finish() {
        // The response is answered once and then cleared, so a second call to finish does not
        // report again.
        authenticatorResponse?.run {
            resultBundle?.let {
                onResult(it)
            } ?: run {
                onError(AccountManager.ERROR_CODE_CANCELED, "canceled")
            }
            authenticatorResponse = null
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showFragment(LoginFragment.newInstance(), false, LoginFragment::class.java.name)
        authenticatorResponse = intent.getParcelableExtra("accountAuthenticatorResponse")
        // Tells the account framework the request is still running while the user logs in.
        authenticatorResponse?.onRequestContinued()
    }

    fun setResultBundle(resultBundle: Bundle?) {
        this.resultBundle = resultBundle
    }

    fun openJoeLogin() {
        startActivity(JoeLoginActivity.createIntent(this))
    }
}
