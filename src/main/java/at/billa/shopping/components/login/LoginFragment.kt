/*
 * Validates the e-mail and password fields and sends them to the login API. On success it stores
 * the returned token as an Android account, updates the customer data and hands an account bundle
 * back to LoginActivity. The network call and the account writes run in one chain on the io
 * scheduler. The result and any error come back on the main thread, and errors are shown through
 * showFormError next to the login button. A second button hands over to LoginActivity's
 * loyalty-club login.
 */
package at.billa.shopping.components.login

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import at.billa.frischgekocht.service.webservices.general.AccountManagerWrapper
import at.billa.service.R
import at.billa.service.importer.login.CustomerTask
import at.billa.shopping.BaseFragment
import at.billa.shopping.api.request.CredentialsVO
import at.billa.shopping.common.ApiError
import at.billa.shopping.components.general.validator.EmailValidator
import at.billa.shopping.components.general.validator.RequiredValidator
import at.billa.shopping.extensions.setVisible
import at.billa.shopping.extensions.showFormError
import at.billa.shopping.utils.KeyboardUtils
import com.google.gson.Gson
import com.rengwuxian.materialedittext.MaterialEditText
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Logs the customer in with e-mail and password. The token becomes the app's account (as the app's own login
 * keeps it), the app's customer data is loaded, and the login screen ends with the account as its result.
 */
class LoginFragment : BaseFragment(R.layout.fragment_shop_login, R.string.shop_login_title) {

    private lateinit var email: MaterialEditText
    private lateinit var password: MaterialEditText
    private lateinit var loginButton: Button
    private lateinit var errorText: TextView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        email = view.findViewById(R.id.login_email)
        password = view.findViewById(R.id.login_password)
        loginButton = view.findViewById(R.id.login_button)
        errorText = view.findViewById(R.id.login_error)
        // The validators only run when validate() is called in login, not while the user types.
        email.addValidator(EmailValidator(getString(R.string.address_input_email_invalid)))
        password.addValidator(RequiredValidator(getString(R.string.address_input_compulsory_field)))
        loginButton.setOnClickListener { login() }
        // The host must be a LoginActivity; this cast fails for any other activity.
        view.findViewById<View>(R.id.login_joe_button).setOnClickListener { (activity as LoginActivity).openJoeLogin() }
    }

    private fun login() {
        // The non-short-circuit and evaluates both sides, so both fields run their validators and
        // show their errors at once, not only the first one that fails.
        if (!(email.validate() and password.validate())) return
        KeyboardUtils.hideKeyboard(password)
        val name = email.text.toString().trim()
        // The application context outlives the fragment, so the account writes on the io thread do
        // not depend on the fragment still being attached.
        val context = requireContext().applicationContext
        loginButton.isEnabled = false
        errorText.setVisible(false)
        disposables.add(getComponent().loginApi().login(CredentialsVO(name, password.text.toString()))
            .flatMap { response ->
                val token = response.body()
                // Throwing here ends the chain in the error callback with the response wrapped in
                // ApiError; a failed status and an empty body are treated alike.
                if (!response.isSuccessful || token == null) throw ApiError(response)
                // the app's account, as the app's login keeps it: the token as JSON, then the app's customer data
                val json = Gson().toJson(token)
                val accounts = AccountManagerWrapper(context)
                val account = Account(name, ACCOUNT_TYPE)
                // The account is added first, so the auth token and the user data that follow have
                // an existing account to attach to; both hold the same token JSON.
                accounts.addAccountExplicitly(account)
                accounts.setAuthToken(account, json)
                accounts.setUserData(account, "at.mineto.account.userdata", json)
                // Called inside the chain on the io thread, before the result bundle is emitted.
                CustomerTask().updateCustomer(context, name)
                // The bundle uses AccountManager's standard keys for the name, type and token, the
                // shape of an authenticator's result.
                Single.just(Bundle().apply {
                    putString(AccountManager.KEY_ACCOUNT_NAME, name)
                    putString(AccountManager.KEY_ACCOUNT_TYPE, ACCOUNT_TYPE)
                    putString(AccountManager.KEY_AUTHTOKEN, json)
                })
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                val activity = activity as? LoginActivity ?: return@subscribe
                // The result bundle and RESULT_OK are set before finish, so the caller receives
                // both; a fragment that is no longer in a LoginActivity has already returned above
                // and drops the result.
                activity.setResultBundle(result)
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }, { if (isAdded) errorText.showFormError(loginButton, it) }))
    }

    companion object {
        /**
         * The same type is used for the stored Account and in the result bundle.
         */
        private const val ACCOUNT_TYPE = "at.mineto.account"

        @JvmStatic
        fun newInstance() = LoginFragment()
    }
}
