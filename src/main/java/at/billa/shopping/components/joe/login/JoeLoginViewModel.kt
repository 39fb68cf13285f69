/*
 * Sends an authorization code to the loyalty-club API on the io scheduler and reports the outcome
 * on the main thread through two LiveData streams: uiState for loading and failed calls, and
 * uiEffects for one-off link results. A successful answer is mapped, and its customer is saved
 * before the success effect is posted. The code is remembered so that retry can send it again.
 * onCleared disposes any pending call.
 */
package at.billa.shopping.components.joe.login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import at.billa.shopping.api.JoeApi
import at.billa.shopping.api.request.JoeAuthorizationCodeVO
import at.billa.shopping.common.ApiError
import at.billa.shopping.common.UiState
import at.billa.shopping.components.joe.login.models.AuthenticateWithJoeMapper
import at.billa.shopping.extensions.toReweError
import at.billa.shopping.repos.CustomerRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Links the customer with the loyalty club: the login page's code goes to the shop API; the linked customer is kept.
 * The backend's refusal is an effect (a dialog, then the page again); a failed call is the error state with retry.
 */
class JoeLoginViewModel(
    private val joeApi: JoeApi,
    private val mapper: AuthenticateWithJoeMapper,
    private val customerRepository: CustomerRepository
) : ViewModel() {

    private val state = MutableLiveData<UiState>()
    private val effects = MutableLiveData<JoeLoginEffect>()
    private val disposables = CompositeDisposable()
    /**
     * Set on every submit; it stays null until the first one, and retry does nothing while it is
     * null.
     */
    private var lastCode: String? = null

    val uiState: LiveData<UiState> = state
    val uiEffects: LiveData<JoeLoginEffect> = effects

    fun submitAuthorizationCode(authorizationCode: String) {
        lastCode = authorizationCode
        // Posted on the caller's thread with setValue, which must run on the main thread.
        state.value = UiState.Loading
        disposables.add(joeApi.authenticate(JoeAuthorizationCodeVO(authorizationCode))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    // A mapped result without a customer still counts as linked; only the save is
                    // skipped.
                    mapper.mapFrom(body).customer?.let { customerRepository.saveCustomer(it) }
                    effects.value = JoeLoginEffect.LinkingSuccess
                } else {
                    val error = ApiError(response)
                    // An error body in the backend's error format becomes a dialog effect with its
                    // title and message, where missing parts become empty text. Any other failed
                    // response becomes the error state, as does a thrown error in the second
                    // callback.
                    val rewe = error.toReweError()
                    if (rewe != null) {
                        effects.value = JoeLoginEffect.LinkingError(rewe.displayTitle ?: "", rewe.displayMessage ?: "")
                    } else {
                        state.value = UiState.Error(error)
                    }
                }
            }, { state.value = UiState.Error(it) }))
    }

    /** Submits the last code again. */
    fun retry() {
        lastCode?.let { submitAuthorizationCode(it) }
    }

    override fun onCleared() {
        // Disposes the pending call, so no result is posted after the ViewModel is gone.
        disposables.clear()
    }
}
