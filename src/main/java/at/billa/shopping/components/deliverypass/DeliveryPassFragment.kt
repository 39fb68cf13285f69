package at.billa.shopping.components.deliverypass

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import at.billa.service.R
import at.billa.shopping.BaseFragment
import at.billa.shopping.common.ApiError
import at.billa.shopping.components.general.helper.ViewStateHelper
import at.billa.shopping.components.general.ui.BillaStatusView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The customer's delivery pass: until when it is valid (an expired or missing one is told as none). */
class DeliveryPassFragment : BaseFragment() {

    private lateinit var viewState: ViewStateHelper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_delivery_pass, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setScreenTitle(R.string.delivery_pass_title)
        val statusView = view.findViewById<BillaStatusView>(R.id.statusView)
        viewState = ViewStateHelper(view.findViewById(R.id.main_container), view.findViewById(R.id.loadingView), statusView)
        statusView.setOnClickButtonListener { load() }
        load()
    }

    private fun load() {
        viewState.showLoading()
        disposables.add(getComponent().customerApi().getCustomer()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val customer = response.body()
                if (!isAdded) return@subscribe
                if (!response.isSuccessful || customer == null) {
                    viewState.showError(ApiError(response), true)
                    return@subscribe
                }
                val end = customer.deliveryPass?.deliveryPassEndDate
                requireView().findViewById<TextView>(R.id.delivery_pass_state).text = if (end != null && end.after(Date())) {
                    getString(R.string.delivery_pass_active_until, SimpleDateFormat("dd.MM.yyyy", Locale.GERMAN).format(end))
                } else {
                    getString(R.string.delivery_pass_none)
                }
                viewState.showContent()
            }, { if (isAdded) viewState.showError(it, true) }))
    }

    companion object {
        @JvmStatic
        fun newInstance(context: Context) = DeliveryPassFragment()
    }
}
