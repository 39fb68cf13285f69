/*
 * Draws the basket that BasketController loads, and reloads it after the coupon dialogs change it.
 * reload passes this fragment as both the basket listener and the cart listener. onCartLoading
 * shows the progress, onError swaps the content for a status text, and onBasketLoaded rebuilds
 * every row from the basket's sections, fills the price view and sets the checkout button. Dialogs
 * are shown with this fragment as their target, so their results come back through
 * onActivityResult, which decides by request code whether to show an error or reload.
 */
package at.billa.shopping.components.basket.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import at.billa.service.R
import at.billa.shopping.BaseFragment
import at.billa.shopping.api.CartListener
import at.billa.shopping.api.response.BasketArticleVO
import at.billa.shopping.api.response.BasketCouponButtonVO
import at.billa.shopping.api.response.BasketCouponOrBonVO
import at.billa.shopping.api.response.BasketJoeVO
import at.billa.shopping.api.response.BasketPriceVO
import at.billa.shopping.api.response.BasketVO
import at.billa.shopping.components.basket.coupon.CouponAddDialog
import at.billa.shopping.components.basket.coupon.CouponOrBonRemoveDialog
import at.billa.shopping.components.discountcollector.JoeDiscountCollectorView
import at.billa.shopping.controller.BasketController
import at.billa.shopping.logger.Logger

/**
 * The basket as the shop API evaluates it: its sections (the loyalty club's Ös and discount collectors, articles with
 * -/+ amounts, coupons and vouchers to remove, the coupon button), the price summary with the checkout button (enabled once the minimum order value is reached).
 */
class BasketFragment : BaseFragment(R.layout.fragment_basket, 0), BasketController.BasketListener, CartListener {

    private lateinit var basketController: BasketController

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        basketController = component.basketController()
        // The checkout screen is started by its class name, not by a class reference.
        view.findViewById<BasketPriceView>(R.id.basket_price).setCheckoutButtonClickListener {
            startActivity(Intent().setClassName(requireContext(), "at.billa.shopping.components.checkout.ui.CheckoutActivity"))
        }
        reload()
    }

    override fun trackScreenView() = tracker.trackScreen("Warenkorb")

    private fun reload() {
        // The request is kept in disposables, together with any amount changes started from the
        // rows.
        disposables.add(basketController.loadBasket(this, this))
    }

    override fun onCartLoading() {
        view?.findViewById<View>(R.id.basket_progress)?.visibility = View.VISIBLE
    }

    /**
     * Both the progress and the content are hidden, so only the status text remains.
     */
    override fun onError(reason: Int, cause: Throwable) {
        Logger.e(cause)
        val view = view ?: return
        view.findViewById<View>(R.id.basket_progress).visibility = View.GONE
        view.findViewById<View>(R.id.basket_content).visibility = View.GONE
        view.findViewById<TextView>(R.id.basket_status).apply {
            visibility = View.VISIBLE
            // A logged-in customer sees the server error text; anyone else sees the login message.
            setText(if (tokenLoggedIn()) R.string.error_server_title else R.string.please_login_message)
        }
    }

    /**
     * Creates a TokenController from the application on each call and reads its login state.
     */
    private fun tokenLoggedIn() = at.billa.shopping.controller.TokenController(requireActivity().application).isLoggedIn

    override fun onBasketLoaded(basketVO: BasketVO, isOnline: Boolean, dataSource: Int) {
        val view = view ?: return
        view.findViewById<View>(R.id.basket_progress).visibility = View.GONE
        // With no articles, the status text says the basket is empty and the price view is hidden.
        // The content and any sections are still drawn.
        val empty = basketVO.articleCount == 0
        view.findViewById<TextView>(R.id.basket_status).apply {
            visibility = if (empty) View.VISIBLE else View.GONE
            setText(R.string.basket_is_empty)
        }
        view.findViewById<View>(R.id.basket_content).visibility = View.VISIBLE
        val items = view.findViewById<LinearLayout>(R.id.basket_items)
        // Each load rebuilds the rows from scratch, so nothing from an earlier basket stays.
        items.removeAllViews()
        val inflater = LayoutInflater.from(view.context)
        val priceView = view.findViewById<BasketPriceView>(R.id.basket_price)
        priceView.visibility = if (empty) View.GONE else View.VISIBLE
        for (section in basketVO.basketSections.orEmpty()) {
            // A section's title row is added only when the section has a title.
            section.title?.let { title ->
                (inflater.inflate(R.layout.view_basket_section_title, items, false) as TextView).also { it.text = title; items.addView(it) }
            }
            for (item in section.basketItems) {
                when (item) {
                    is BasketArticleVO -> items.addView(articleRow(inflater, items, item))
                    is BasketCouponOrBonVO -> items.addView(inflater.inflate(R.layout.view_basket_coupon_row, items, false).apply {
                        findViewById<TextView>(R.id.basket_coupon_name).text = item.name
                        findViewById<View>(R.id.basket_coupon_remove).setOnClickListener {
                            // The dialog gets 0 for an item of type "bon" and 1 for any other
                            // type. Request code 300 makes onActivityResult reload afterwards.
                            showDialog(CouponOrBonRemoveDialog.newInstance(item.articleId, item.name, if (item.itemType == "bon") 0 else 1), 300)
                        }
                    })
                    is BasketPriceVO -> priceView.apply {
                        setTotalArticlePrice(item.totalArticlePrice)
                        setServiceOrDeliveryTitle(item.serviceOrDeliveryTitle)
                        setServiceOrDeliveryPrice(item.serviceOrDeliveryPrice)
                        setDeliveryPassPrice(item.deliveryPassPrice)
                        setTotalDiscount(item.totalDiscount)
                        setTotalPrice(item.totalPrice)
                    }
                    is BasketCouponButtonVO -> items.addView(inflater.inflate(R.layout.view_basket_coupon_button, items, false).apply {
                        // Request code 200: the add dialog's result either shows its error message
                        // or reloads the basket.
                        setOnClickListener { showDialog(CouponAddDialog(), 200) }
                    })
                    is BasketJoeVO -> items.addView(JoeDiscountCollectorView(view.context).apply {
                        bindDiscounts(item.joeCoins, item.joeRabattsammlerAvailable, item.joeRabattsammlerUsed)
                    })
                }
            }
        }
        // Set after the loop from the basket itself, not from any item.
        priceView.setCheckoutButtonEnabled(basketVO.isOrderValueReached)
    }

    private fun articleRow(inflater: LayoutInflater, parent: ViewGroup, item: BasketArticleVO): View =
        inflater.inflate(R.layout.view_basket_article_row, parent, false).apply {
            val article = item.article
            findViewById<TextView>(R.id.basket_article_title).text = article?.title
            // Formats the quantity with a step of 1.
            findViewById<TextView>(R.id.basket_article_quantity).text = at.billa.shopping.components.general.helper.QuantityFormatter.format(item.quantity, 1f)
            findViewById<TextView>(R.id.basket_article_price).text = item.totalPrice
            // Rows without an article show no title, and their minus and plus buttons get no
            // listeners.
            if (article != null) {
                // Sends the new amount together with the current quantity; the answer comes back
                // to this fragment in both listener roles.
                fun change(amount: Float) = disposables.add(basketController.changeArticleAmount(
                    article.articleId, article.title, amount, item.quantity, -1, true, this@BasketFragment, this@BasketFragment, true))
                // Never asks for less than zero: 1 becomes 0, and 0.5 also becomes 0.
                findViewById<View>(R.id.basket_article_decrease).setOnClickListener { change(maxOf(item.quantity - 1f, 0f)) }
                findViewById<View>(R.id.basket_article_increase).setOnClickListener { change(item.quantity + 1f) }
            }
        }

    private fun showDialog(dialog: androidx.fragment.app.DialogFragment, requestCode: Int) {
        // The target fragment makes the dialog's result arrive in this fragment's
        // onActivityResult.
        @Suppress("DEPRECATION")
        dialog.setTargetFragment(this, requestCode)
        // The dialog is tagged with its class name.
        dialog.show(parentFragmentManager, dialog.javaClass.name)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 11 from the add dialog carries a message in extraErrorMessage; it is shown
        // as a toast and the basket is not reloaded. Any other result from either dialog reloads.
        if (requestCode == 200 && resultCode == 11) {
            Toast.makeText(requireContext(), data?.getStringExtra(CouponAddDialog.extraErrorMessage), Toast.LENGTH_LONG).show()
        } else if (requestCode == 200 || requestCode == 300) {
            reload()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = BasketFragment()
    }
}
