package app.shop.core.ui.common.status

import android.view.View
import at.billa.shopping.components.general.helper.ViewStateHelper
import at.billa.shopping.components.general.ui.BillaLoadingView
import at.billa.shopping.components.general.ui.BillaStatusView

/** Switches a catalogue screen between its content, the loading view (if any) and the status view. */
class StatusPresenter(content: View, loadingView: BillaLoadingView?, statusView: BillaStatusView) {

    private val helper = ViewStateHelper(content, loadingView, statusView)

    fun showContent() = helper.showContent()

    fun showLoading() = helper.showLoading()

    fun showError(code: Int, throwable: Throwable?) = helper.showStatus(code, throwable)
}
