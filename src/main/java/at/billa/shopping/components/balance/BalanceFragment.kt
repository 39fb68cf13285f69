package at.billa.shopping.components.balance

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import at.billa.service.R
import at.billa.shopping.BaseFragment
import at.billa.shopping.common.ApiError
import at.billa.shopping.components.general.helper.ViewStateHelper
import at.billa.shopping.components.general.ui.BillaStatusView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale

/** The credit on the customer's cards, one row per card; none shows the "no balance" state. */
class BalanceFragment : BaseFragment() {

    private lateinit var viewState: ViewStateHelper

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_balance, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setScreenTitle(R.string.balance_title)
        val statusView = view.findViewById<BillaStatusView>(R.id.statusView)
        viewState = ViewStateHelper(view.findViewById(R.id.main_container), view.findViewById(R.id.loadingView), statusView)
        statusView.setOnClickButtonListener { load() }
        load()
    }

    private fun load() {
        viewState.showLoading()
        disposables.add(getComponent().balanceApi().getBalances()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val balances = response.body()
                if (!isAdded) return@subscribe
                when {
                    !response.isSuccessful || balances == null -> viewState.showError(ApiError(response), true)
                    balances.isEmpty() -> viewState.showStatus(9, null)
                    else -> {
                        val list = requireView().findViewById<LinearLayout>(R.id.balance_list)
                        list.removeAllViews()
                        for (balance in balances) {
                            val row = layoutInflater.inflate(R.layout.item_balance, list, false)
                            row.findViewById<TextView>(R.id.balance_card_type).text = balance.cardType
                            row.findViewById<TextView>(R.id.balance_amount).text =
                                String.format(Locale.GERMAN, "€ %,.2f", balance.amount)
                            list.addView(row)
                        }
                        viewState.showContent()
                    }
                }
            }, { if (isAdded) viewState.showError(it, true) }))
    }

    companion object factory {
        fun newInstance(context: Context) = BalanceFragment()
    }
}
