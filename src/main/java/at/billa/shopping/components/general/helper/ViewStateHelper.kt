package at.billa.shopping.components.general.helper

import android.view.View
import at.billa.service.R
import at.billa.shopping.components.general.ui.BillaLoadingView
import at.billa.shopping.components.general.ui.BillaStatusView
import at.billa.shopping.extensions.hide
import at.billa.shopping.extensions.show

/** Switches a screen between its content, the loading view and the status (error) view. */
class ViewStateHelper(
    private val loadedView: View,
    private val loadingView: BillaLoadingView?,
    private val statusView: BillaStatusView
) {

    /** On a screen's view: the content (contentId), the loading and the status view; the status view's button runs retry. */
    constructor(view: View, contentId: Int, retry: () -> Unit) : this(view.findViewById<View>(contentId), view.findViewById(R.id.loadingView),
        view.findViewById<BillaStatusView>(R.id.statusView).apply { setOnClickButtonListener { retry() } })

    fun showLoading() {
        loadingView?.show()
        statusView.hide()
    }

    fun hideLoading() {
        loadingView?.hide()
    }

    fun showContent() {
        loadedView.show()
        loadingView?.hide()
        statusView.hide()
    }

    /** The status view for the failure; loginRequired: a missing login shows the login state. */
    @JvmOverloads
    fun showError(throwable: Throwable, loginRequired: Boolean = false) {
        statusView.showError(throwable, loginRequired)
        showStatusView()
    }

    fun showError(state: Int, throwable: Throwable?) = showStatus(state, throwable)

    fun showErrorState(throwable: Throwable) = showError(throwable)

    fun setState(state: Int, throwable: Throwable?) = showStatus(state, throwable)

    fun showStatus(state: Int, throwable: Throwable?) {
        statusView.showStatus(state, throwable)
        showStatusView()
    }

    private fun showStatusView() {
        loadedView.hide()
        loadingView?.hide()
        statusView.show()
    }
}
