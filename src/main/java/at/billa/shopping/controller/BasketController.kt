package at.billa.shopping.controller

import android.app.Application
import at.billa.shopping.api.BasketApi
import at.billa.shopping.api.CartListener
import at.billa.shopping.api.request.PatchCartGetBasketVO
import at.billa.shopping.api.request.PatchCartItemVO
import at.billa.shopping.api.request.PatchCartVO
import at.billa.shopping.api.response.BasketVO
import at.billa.shopping.sharedprefs.UserSharedPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The basket: changes article amounts in the customer's cart (the cart id the account refresh keeps) and hands back
 * the basket the shop API evaluates for it, with the cart's article count.
 */
@Singleton
class BasketController @Inject constructor(
    private val application: Application,
    private val basketApi: BasketApi,
    private val userSharedPreferences: UserSharedPreferences
) {

    interface CartItemCountListener {
        fun updateCartItemCount(cartItemCount: Int)
    }

    interface BasketListener {
        fun onError(reason: Int, cause: Throwable)
        fun onBasketLoaded(basketVO: BasketVO, isOnline: Boolean, dataSource: Int)
    }

    /** The customer's cart id, "" before the first refresh. */
    fun cartId(): String = application.getSharedPreferences(AccountController.PREFS, 0).getString(AccountController.CART_ID, null) ?: ""

    /** Loads the basket without changing the cart. */
    fun loadBasket(listener: BasketListener, cartListener: CartListener): Disposable =
        patch(PatchCartVO(cartId(), emptyList(), emptyList()), true, listener, cartListener, true)

    /** Sets the article's amount (0 removes it, oldAmount is what the cart held); the basket is evaluated when asked. */
    fun changeArticleAmount(
        articleId: String, articleName: String, amount: Float, oldAmount: Float, position: Int, evaluateBasket: Boolean,
        listener: BasketListener, cartListener: CartListener, online: Boolean
    ): Disposable {
        val changed = if (amount > 0f) listOf(PatchCartItemVO(articleId, amount)) else emptyList()
        val deleted = if (amount > 0f) emptyList() else listOf(PatchCartItemVO(articleId, oldAmount))
        return patch(PatchCartVO(cartId(), changed, deleted), evaluateBasket, listener, cartListener, online)
    }

    private fun patch(cart: PatchCartVO, evaluate: Boolean, listener: BasketListener, cartListener: CartListener, online: Boolean): Disposable {
        cartListener.onCartLoading()
        return basketApi.patchCartGetBasket(PatchCartGetBasketVO(cart, evaluate, userSharedPreferences.distributor, null))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                result.cart?.let { newCart ->
                    application.getSharedPreferences(AccountController.PREFS, 0).edit().putString(AccountController.CART_ID, newCart.cartId).apply()
                    cartListener.onCartLoaded(newCart, true, newCart.cartItems.size)
                }
                result.basket?.let { listener.onBasketLoaded(it, online, 0) }
            }, { listener.onError(0, it) })
    }
}
