/*
 * Runs the checkout in two server steps on one SaveOrderVO: each onResume sends it unbooked to get
 * the review, and submit sends it booked and then closes the order. CheckoutDeliveryHelper handles
 * the delivery part, the payment method comes back from the payment selection screen, and the
 * accept view collects the terms, newsletter, delivery pass and raffle. Orders paid at delivery or
 * on account are closed directly; others go to the payment activity, whose result carries the
 * closed order. The booked order is stored in UserSharedPreferences so onUserLeave can cancel it,
 * and showSuccess clears it together with the delivery slot.
 */
package at.billa.shopping.components.checkout.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import at.billa.service.R
import at.billa.shopping.BaseFragment
import at.billa.shopping.api.CheckoutApi
import at.billa.shopping.api.request.CloseOrderVO
import at.billa.shopping.api.request.SaveOrderVO
import at.billa.shopping.api.request.SubmitRaffleVO
import at.billa.shopping.api.CartListener
import at.billa.shopping.api.response.BasketVO
import at.billa.shopping.api.response.OrderHolderVO
import at.billa.shopping.api.response.RaffleInfoVO
import at.billa.shopping.controller.BasketController
import at.billa.shopping.api.response.CheckoutResVO
import at.billa.shopping.api.response.OrderClosedAfterPayment
import at.billa.shopping.api.response.PaymentInfoVO
import at.billa.shopping.api.response.PaymentMethodVO
import at.billa.shopping.api.response.ReweErrorVO
import at.billa.shopping.components.checkout.CheckoutDeliveryHelper
import at.billa.shopping.components.checkout.helper.PaymentActivity
import at.billa.shopping.components.contentpage.ContentPageActivity
import at.billa.shopping.components.general.helper.DateFormatter
import at.billa.shopping.components.general.model.AddressFlowModel
import at.billa.shopping.components.general.model.CheckoutSuccessData
import at.billa.shopping.components.main.MainActivity
import at.billa.shopping.components.payment.PaymentSelectionActivity
import at.billa.shopping.components.payment.purchaseOnAccount.PurchaseOnAccountData
import at.billa.shopping.domain.usecases.AddressUseCase
import at.billa.shopping.logger.Logger
import at.billa.shopping.repos.CustomerRepository
import at.billa.shopping.sharedprefs.AppSharedPreferences
import at.billa.shopping.sharedprefs.UserSharedPreferences
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

/**
 * The checkout: the order review (articles and prices from the server), the delivery cards (time window, address,
 * payment method), the acceptance card (its delivery-pass terms for a customer with a pass, the basket's raffle);
 * submitting books the order and closes it at once (payment at delivery, on account) or through the online payment
 * page, then the home screen shows the order's success page.
 */
class CheckoutFragment : BaseFragment(R.layout.fragment_checkout, 0) {

    /**
     * The injected fields are filled by component.inject in onCreate, before any view is created.
     */
    lateinit var checkoutApi: CheckoutApi
    lateinit var userSharedPreferences: UserSharedPreferences
    lateinit var appSharedPreferences: AppSharedPreferences
    lateinit var addressFlowModel: AddressFlowModel
    lateinit var addressUseCase: AddressUseCase
    lateinit var customerRepository: CustomerRepository

    private lateinit var deliveryHelper: CheckoutDeliveryHelper
    /**
     * The last unbooked review returned by the server.
     */
    private var review: CheckoutResVO? = null
    /**
     * Null until getPaymentInfo answers; openPaymentSelection does nothing before that.
     */
    private var paymentInfo: PaymentInfoVO? = null
    /**
     * Null until a method is chosen, which keeps the order from being accepted or submitted.
     */
    private var paymentMethod: PaymentMethodVO? = null
    /**
     * Set together with the payment method from the selection result. Its birthdate and company
     * fields are sent only when the order is closed directly.
     */
    private var purchaseOnAccountData: PurchaseOnAccountData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created per view, since the helper is given the view.
        deliveryHelper = CheckoutDeliveryHelper(view, this, addressFlowModel, addressUseCase, customerRepository)
        paymentView().apply {
            setLeftIcon(R.drawable.ic_region_dark)
            setNotFilledHeadline(getString(R.string.checkout_select_payment))
            setFilledHeadline(getString(R.string.checkout_payment))
            setHeaderClickListener { openPaymentSelection() }
        }
        acceptView().apply {
            setNewsletterDialogMessage(appSharedPreferences.dsgvoPopup)
            // Hidden until the basket loaded in onResume offers an active raffle.
            hideRaffleSection()
            // Uses the cached customer; showReview updates this from the customer in the server's
            // answer.
            setDeliveryPassVisible(customerRepository.getCustomer()?.deliveryPass != null)
            setOnAGBClickListener { startActivity(ContentPageActivity.createIntent(requireContext(), "agb")) }
            setOnSubmitOrderClickListener { submit() }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so a time window or address chosen in another screen
        // is picked up.
        deliveryHelper.refresh()
        deliveryHelper.update(userSharedPreferences.deliverySlot, userSharedPreferences.distributor)
        // book=false requests a preview that fills the review without booking.
        addDisposable(checkoutApi.saveOrder(saveOrderVO(false)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(::showReview, ::showError))
        addDisposable(checkoutApi.getPaymentInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ paymentInfo = it }, Logger::e))
        // The basket is loaded only for its raffle; the empty CartListener object ignores cart
        // events.
        addDisposable(component.basketController().loadBasket(object : BasketController.BasketListener {
            override fun onError(reason: Int, cause: Throwable) = Logger.e(cause)

            override fun onBasketLoaded(basketVO: BasketVO, isOnline: Boolean, dataSource: Int) = showRaffle(basketVO.raffle)
        }, object : CartListener {}))
        // Recomputes the accepted state from what is already known, before the answers arrive.
        onDeliveryChanged()
    }

    /** The raffle the customer may enter with this order, if the basket offers one. */
    private fun showRaffle(raffle: RaffleInfoVO) {
        // The basket can answer after the view is gone.
        view ?: return
        // Shown only when the raffle is active and has text; otherwise the section is hidden.
        raffle.text?.takeIf { raffle.isActive }?.let {
            acceptView().setRaffleText(it)
            requireView().findViewById<View>(R.id.raffleContainer).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.separator2).visibility = View.VISIBLE
        } ?: acceptView().hideRaffleSection()
    }

    override fun trackScreenView() = tracker.trackScreen("Checkout")

    private fun paymentView() = requireView().findViewById<CheckoutInfoView>(R.id.collect_payment_delivery_info_view)

    private fun acceptView() = requireView().findViewById<CheckoutAcceptView>(R.id.checkout_accept_view)

    /**
     * The book flag is the only difference between the preview request and the booking request.
     */
    private fun saveOrderVO(book: Boolean) = SaveOrderVO(userSharedPreferences.distributor, userSharedPreferences.deliverySlot?.timeSlot,
        null, book, addressFlowModel.isDeliveryTimeEnabled, addressFlowModel.isAnotherBillingAddress)

    private fun showReview(res: CheckoutResVO) {
        review = res
        val articles = requireView().findViewById<LinearLayout>(R.id.checkout_articles)
        articles.removeAllViews()
        for (item in res.articleItems) {
            articles.addView(CheckoutCartDetailViewItem(requireContext()).apply {
                // Whole quantities lose their ".0": 2.0 shows as "2", while 1.5 stays "1.5".
                setQuantity(item.quantity.toString().removeSuffix(".0"))
                setTitle(item.article?.title)
                setPrice(item.totalPrice)
            })
        }
        // Each coupon code gets a row with only a title.
        for (code in res.coupons) {
            articles.addView(CheckoutCartDetailViewItem(requireContext()).apply { setTitle(getString(R.string.checkout_coupon, code)) })
        }
        res.customer?.let { acceptView().setDeliveryPassVisible(it.deliveryPass != null) }
        acceptView().setTotalPrice(res.totalPrice)
    }

    /** The server's message of a failed call (its error body), else the general error text. */
    private fun showError(throwable: Throwable) {
        Logger.e(throwable)
        if (!isAdded) return
        // Only an HttpException whose body parses as ReweErrorVO gives a message. A parse failure
        // becomes null through runCatching, and every other case shows error_server_title.
        val message = (throwable as? HttpException)?.response()?.errorBody()?.string()
            ?.let { runCatching { Gson().fromJson(it, ReweErrorVO::class.java)?.displayMessage }.getOrNull() }
        Toast.makeText(requireContext(), message ?: getString(R.string.error_server_title), Toast.LENGTH_LONG).show()
    }

    fun onDeliveryChanged() {
        view ?: return
        // The order can be accepted only with a valid delivery part and a chosen payment method.
        acceptView().setAccepted(deliveryHelper.isValid() && paymentMethod != null)
    }

    fun setAnotherBillingVisible(visible: Boolean) {
        onDeliveryChanged()
    }

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun handleBackPressed(finish: Boolean) {
        if (finish) requireActivity().finish()
    }

    /** Leaving the app during checkout: an order booked for a payment that was not completed is cancelled (its window freed). */
    fun onUserLeave() {
        // An order is stored only between booking in pay and showSuccess. It is cleared only when
        // the cancel answer is successful, so a failed cancel leaves it stored.
        val order = userSharedPreferences.getOrder() ?: return
        addDisposable(checkoutApi.cancelOrder(OrderHolderVO(order)).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ if (it.isSuccessful) userSharedPreferences.clearOrder() }, Logger::e))
    }

    private fun openPaymentSelection() {
        // Without payment info the tap is ignored; onResume loads it.
        val info = paymentInfo ?: return
        // The current method's id is passed as the selection, or NONE_SELECTED_ID when none is
        // chosen.
        @Suppress("DEPRECATION")
        startActivityForResult(PaymentSelectionActivity.createIntent(info, paymentMethod?.paymentId ?: PaymentMethodVO.NONE_SELECTED_ID,
            purchaseOnAccountData, customerRepository.getCustomer(), requireContext()), REQUEST_PAYMENT_SELECTION)
    }

    private fun submit() {
        val method = paymentMethod
        // All of these must hold: a payment method, a valid delivery part, accepted conditions
        // and, when the delivery-pass terms are shown, their box checked.
        if (method == null || !deliveryHelper.isValid() || !acceptView().isConditionsAccepted()
            || (acceptView().isDeliveryPassVisible() && !acceptView().isDeliveryPassChecked())) {
            Toast.makeText(requireContext(), R.string.checkout_incomplete, Toast.LENGTH_LONG).show()
            return
        }
        // book=true books the order; on success, pay decides how the order is closed.
        addDisposable(checkoutApi.saveOrder(saveOrderVO(true)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ booked -> pay(booked, method) }, ::showError))
    }

    private fun pay(booked: CheckoutResVO, method: PaymentMethodVO) {
        // Nothing happens when the answer carries no order.
        val order = booked.order ?: return
        // Stored so onUserLeave can cancel the booked order; showSuccess clears it.
        userSharedPreferences.setOrder(order)
        // An empty cartId is sent when none is stored.
        val cartId = requireContext().getSharedPreferences("shop_account", 0).getString("cartId", "").orEmpty() // AccountController's
        // Payment at delivery and purchase on account need no payment page, so the order is closed
        // right away.
        if (method.isPayAtDelivery || method.isPurchaseOnAccount) {
            // Raffle data is sent with the order only when its box is checked and a customer is
            // cached.
            val raffle = customerRepository.getCustomer()?.takeIf { acceptView().isRaffleChecked() }
                ?.let { SubmitRaffleVO(it.firstname, it.surname, it.email) }
            val close = CloseOrderVO(cartId, order.orderHash, order.orderId, method.paymentType, booked.totalPrice,
                subscribeOnlineNewsletter = acceptView().isNewsletterChecked(), participateInRaffle = raffle,
                birthdate = purchaseOnAccountData?.birthdate, companyName = purchaseOnAccountData?.companyName, companyUID = purchaseOnAccountData?.companyUID)
            // The order id and total price from the close answer feed the success page.
            addDisposable(checkoutApi.closeOrder(close).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ showSuccess(it.orderId, it.totalPrice) }, ::showError))
        } else {
            // Online payment uses the amount to authorize when present, else the total price. A
            // paymentId of 0 or less is sent as null. The result arrives in onActivityResult under
            // REQUEST_PAYMENT.
            @Suppress("DEPRECATION")
            startActivityForResult(PaymentActivity.newIntent(requireContext(), booked.amountToAuthorizeForOnlinePayments ?: booked.totalPrice,
                order.ecomBonId, method.paymentType, method.paymentId.takeIf { it > 0 }, acceptView().isNewsletterChecked(),
                method.isNewCreditCard, cartId, booked.totalPrice), REQUEST_PAYMENT)
        }
    }

    private fun showSuccess(orderId: String, totalPrice: String) {
        // Both the stored order and the chosen delivery slot are cleared, so the next checkout
        // starts without them.
        userSharedPreferences.clearOrder()
        val slot = userSharedPreferences.deliverySlot?.timeSlot
        userSharedPreferences.setDeliverySlot(null)
        // The time reads as the formatted date, a comma, then the formatted range; it is null
        // without a slot.
        val time = slot?.let { DateFormatter.formatDate(it.fromDate, true) + ", " + DateFormatter.formatRange(it.fromDate, it.toDate, requireContext()) }
        // CLEAR_TOP with SINGLE_TOP brings an existing main activity to the front with the success
        // data instead of stacking a new one. This activity then finishes.
        startActivity(MainActivity.createIntent(requireContext()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra("EXTRA_CHECKOUT_SUCCESS", CheckoutSuccessData(orderId, time, totalPrice)))
        requireActivity().finish()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled selection or missing data keeps the previous choice.
        if (requestCode == REQUEST_PAYMENT_SELECTION && resultCode == Activity.RESULT_OK && data != null) {
            paymentMethod = data.getParcelableExtra("EXTRA_PAYMENT_METHOD_RESULT")
            purchaseOnAccountData = data.getParcelableExtra("EXTRA_PURCHASE_ON_ACCOUNT_RESULT")
            paymentMethod?.let {
                // The payment card switches to its filled state with the method's label only once
                // a method is set.
                paymentView().setFilledSubHeadline(PaymentMethodLabels.label(requireContext(), it))
                paymentView().setFilledState(true)
            }
            // Re-checks acceptance with the new method.
            onDeliveryChanged()
        } else if (requestCode == REQUEST_PAYMENT) {
            val closed = data?.getParcelableExtra<OrderClosedAfterPayment>(at.billa.shopping.components.checkout.helper.PaymentWebViewClient.EXTRA_ORDER_CLOSED)
            // Only an OK result that carries the closed order counts as paid. Any other result
            // shows a toast and leaves the booked order stored.
            if (resultCode == Activity.RESULT_OK && closed != null) {
                showSuccess(closed.orderId, closed.totalPrice)
            } else {
                Toast.makeText(requireContext(), R.string.checkout_payment_cancelled, Toast.LENGTH_LONG).show()
            }
        }
    }

    companion object {
        /**
         * Request codes that onActivityResult tells apart.
         */
        private const val REQUEST_PAYMENT_SELECTION = 100
        private const val REQUEST_PAYMENT = 200

        fun newInstance() = CheckoutFragment()
    }
}
