/*
 * Changes the password through the customer API once the form passes its checks. onViewCreated
 * finds the views and attaches the validators. submit compares the repeat, then runs the
 * validators, disables the save button and sends the old and new password. The answer comes back
 * on the main thread: success shows a toast and finishes the activity, and failure shows the error
 * next to the button. The request is kept in disposables, and each callback checks isAdded first,
 * because it may arrive after the fragment was removed.
 */
package at.billa.shopping.components.account

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import at.billa.service.R
import at.billa.shopping.BaseFragment
import at.billa.shopping.api.request.ChangePasswordVO
import at.billa.shopping.common.ApiError
import at.billa.shopping.components.general.validator.LengthValidator
import at.billa.shopping.components.general.validator.RequiredValidator
import at.billa.shopping.extensions.setVisible
import at.billa.shopping.extensions.showFormError
import com.rengwuxian.materialedittext.MaterialEditText
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Changes the logged-in customer's password: the current one and the new one twice; success closes the screen. */
class PasswordChangeFragment : BaseFragment(R.layout.fragment_password_change, R.string.password_change_title) {

    private lateinit var oldPassword: MaterialEditText
    private lateinit var newPassword: MaterialEditText
    private lateinit var repeatPassword: MaterialEditText
    private lateinit var errorText: TextView
    private lateinit var saveButton: Button

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        oldPassword = view.findViewById(R.id.password_old)
        newPassword = view.findViewById(R.id.password_new)
        repeatPassword = view.findViewById(R.id.password_repeat)
        errorText = view.findViewById(R.id.password_change_error)
        saveButton = view.findViewById(R.id.password_change_button)
        // Only the current password is required and only the new one has a minimum length. The
        // repeat field gets no validator; submit compares it with the new password instead.
        oldPassword.addValidator(RequiredValidator(getString(R.string.address_input_compulsory_field)))
        newPassword.addValidator(LengthValidator(getString(R.string.password_change_too_short), MIN_LENGTH))
        saveButton.setOnClickListener { submit() }
    }

    private fun submit() {
        // The non-short-circuit and runs both validators, so both fields show their errors in one
        // tap even when the first check fails.
        val valid = oldPassword.validate() and newPassword.validate()
        // A mismatch returns before the validators' result is looked at, so no request is sent
        // while the two new fields differ.
        if (newPassword.text.toString() != repeatPassword.text.toString()) {
            repeatPassword.error = getString(R.string.password_change_mismatch)
            return
        }
        if (!valid) return
        errorText.setVisible(false)
        // Disabled while the request is open, so a second tap cannot send it again.
        saveButton.isEnabled = false
        disposables.add(getComponent().customerApi()
            .changePassword(ChangePasswordVO(oldPassword.text.toString(), newPassword.text.toString()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (!isAdded) return@subscribe
                if (response.isSuccessful) {
                    Toast.makeText(requireContext(), R.string.password_change_success, Toast.LENGTH_SHORT).show()
                    requireActivity().finish()
                } else {
                    errorText.showFormError(saveButton, ApiError(response))
                }
            }, { if (isAdded) errorText.showFormError(saveButton, it) }))
    }

    companion object {
        private const val MIN_LENGTH = 8

        @JvmStatic
        fun newInstance() = PasswordChangeFragment()
    }
}
