/*
 * Runs GetLoyaltyCardUseCase on an IO thread and handles its result on the main thread. A card
 * fills the card view and shows the content. An EmptyResultException switches the view state to
 * status 14. Any other error shows an error view. Results that arrive after the fragment is no
 * longer added are dropped.
 */
package at.billa.shopping.components.loyaltycard.ui

import android.content.Context
import at.billa.service.R
import at.billa.shopping.common.EmptyResultException
import at.billa.shopping.components.general.helper.LoadingFragment
import at.billa.shopping.components.joe.loyaltycard.JoeLoyaltyCardView
import at.billa.shopping.components.loyaltycard.domain.GetLoyaltyCardUseCase
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The customer's loyalty-club card with its barcode (a tap shows it full screen); without a membership the club's invitation. */
class LoyaltyCardFragment : LoadingFragment(R.layout.fragment_loyalty_card, R.string.loyalty_card_title) {

    override fun load() {
        viewState.showLoading()
        // A new use case is built from the component's customer API on each load, and its
        // subscription is held in disposables.
        disposables.add(GetLoyaltyCardUseCase(getComponent().customerApi()).execute()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ card ->
                if (!isAdded) return@subscribe
                viewState.showContent()
                // The card view is looked up only after the content is shown, then given the
                // loaded card.
                requireView().findViewById<JoeLoyaltyCardView>(R.id.loyalty_card).setCardData(card)
            }, { error ->
                if (!isAdded) return@subscribe
                // no membership: the club's invitation
                if (error is EmptyResultException) viewState.showStatus(14, null) else viewState.showError(error, true)
            }))
    }

    companion object {
        @JvmStatic
        fun newInstance(context: Context) = LoyaltyCardFragment()
    }
}
