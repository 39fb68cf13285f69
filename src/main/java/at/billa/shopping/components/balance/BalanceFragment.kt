/*
 * Loads the customer's balances through LoadingFragment.loadInto. When there are any, it rebuilds
 * the list with one inflated row per card, showing the card type and the formatted amount.
 */
package at.billa.shopping.components.balance

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import at.billa.service.R
import at.billa.shopping.components.general.helper.LoadingFragment
import java.util.Locale

/** The credit on the customer's cards, one row per card; none shows the "no balance" state. */
class BalanceFragment : LoadingFragment(R.layout.fragment_balance, R.string.balance_title) {

    override fun load() = loadInto(getComponent().balanceApi().getBalances()) { balances ->
        if (balances.isEmpty()) return@loadInto viewState.showStatus(9, null)
        val list = requireView().findViewById<LinearLayout>(R.id.balance_list)
        // Clears the rows from an earlier load, so a reload does not add them twice.
        list.removeAllViews()
        for (balance in balances) {
            val row = layoutInflater.inflate(R.layout.item_balance, list, false)
            row.findViewById<TextView>(R.id.balance_card_type).text = balance.cardType
            // Uses German grouping and decimals: 1234.5 becomes "€ 1.234,50".
            row.findViewById<TextView>(R.id.balance_amount).text = String.format(Locale.GERMAN, "€ %,.2f", balance.amount)
            list.addView(row)
        }
    }

    companion object factory {
        fun newInstance(context: Context) = BalanceFragment()
    }
}
