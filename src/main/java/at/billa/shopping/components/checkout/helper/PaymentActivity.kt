/*
 * Opens a payment page in a WebView by POSTing form-encoded checkout data to the base URL's
 * "checkout/payment-and-close" path. Callers build the launch Intent with newIntent. onCreate
 * injects its dependencies, then reads those extras together with the stored order and the
 * customer credentials. If any required value is absent, it finishes with RESULT_FIRST_USER and
 * loads nothing. Otherwise buildPaymentBody turns the values into the request body, and a
 * PaymentWebViewClient is attached along with the progress bar and the content container. The back
 * button and the toolbar home button both end the screen with RESULT_CANCELED.
 */
package at.billa.shopping.components.checkout.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import at.billa.service.R
import at.billa.shopping.BaseApplication
import at.billa.shopping.common.BaseUrlProvider
import at.billa.shopping.extensions.applyModernBarsStyle
import at.billa.shopping.logger.Logger
import at.billa.shopping.repos.CustomerTokenRepo
import at.billa.shopping.sharedprefs.UserSharedPreferences
import java.net.URLEncoder
import javax.inject.Inject

class PaymentActivity: AppCompatActivity() {

    companion object {

        /**
         * The extra keys written here must match the ones onCreate reads. A null paymentId is read
         * back through the -1 default and becomes null again, so a real id of -1 cannot be told
         * apart from no id.
         */
        fun newIntent(
            context: Context,
            amountToAuthorize: String,
            ecomBonId: String,
            paymentMethod: String,
            paymentId: Int?,
            isSubscribeNewsletter: Boolean,
            shouldSavePaymentMethod: Boolean,
            cartId: String,
            totalPrice: String
        ): Intent {
            return Intent(context, PaymentActivity::class.java).apply {
                putExtra("EXTRA_PRICE", amountToAuthorize)
                putExtra("EXTRA_ECOM_BON_ID", ecomBonId)
                putExtra("EXTRA_PAYMENT_METHOD", paymentMethod)
                putExtra("EXTRA_PAYMENT_ID", paymentId)
                putExtra("EXTRA_SUBSCRIBE_NEWSLETTER", isSubscribeNewsletter)
                putExtra("EXTRA_SHOULD_SAVE_PAYMENT_METHOD", shouldSavePaymentMethod)
                putExtra("EXTRA_CART_ID", cartId)
                putExtra("EXTRA_TOTAL_PRICE", totalPrice)
            }
        }

        fun buildPaymentBody(
            customerId: String,
            customerToken: String,
            orderId: String,
            orderHash: String,
            amountToAuthorize: String,
            ecomBonId: String,
            paymentMethod: String,
            paymentId: Int?,
            isSubscribeNewsletter: Boolean,
            shouldSavePaymentMethod: Boolean,
            cartId: String,
            totalPrice: String
        ): String {
            // mutableMapOf keeps insertion order, so the body lists the fields in this order, with
            // paymentId last when present. Booleans are sent as "true" or "false".
            val params = mutableMapOf(
                "customerId" to customerId,
                "customerAccessToken" to customerToken,
                "orderId" to orderId,
                "orderHash" to orderHash,
                "amountToAuthorize" to amountToAuthorize,
                "ecomBonId" to ecomBonId,
                "paymentMethod" to paymentMethod,
                "subscribeOnlineNewsletter" to isSubscribeNewsletter.toString(),
                "shouldSavePaymentMethod" to shouldSavePaymentMethod.toString(),
                "cartId" to cartId,
                "totalPrice" to totalPrice
            )
            // A missing paymentId leaves the field out completely instead of sending it empty.
            paymentId?.let {
                params["paymentId"] = it.toString()
            }
            // Only the values are URL-encoded, as UTF-8, and the keys are sent as written. For
            // example, a cartId of "a b" becomes "cartId=a+b", and the pairs are joined with '&'.
            return params.map { entry -> "${entry.key}=${URLEncoder.encode(entry.value, "UTF-8")}" }.joinToString("&")
        }
    }

    /**
     * The three injected fields are set only by the inject call in onCreate, so they must not be
     * read before it runs.
     */
    @Inject
    lateinit var userSharedPreferences: UserSharedPreferences
    @Inject
    lateinit var customerTokenRepo: CustomerTokenRepo
    @Inject
    lateinit var baseUrlProvider: BaseUrlProvider

    /**
     * This does not call super, so the caller always gets RESULT_CANCELED when the user leaves
     * this way.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    @SuppressLint("SetJavaScriptEnabled")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as BaseApplication).let {
            // Injection has to run before the base URL, the order and the token are read further
            // down.
            it.getAppComponent().inject(this)
        }

        setContentView(R.layout.activity_payment)
        val paymentWebView = findViewById<WebView>(R.id.paymentWebView)
        applyModernBarsStyle()
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The path is appended directly to getBaseUrl(), so the base URL must end with '/'.
        val url = "${baseUrlProvider.getBaseUrl()}checkout/payment-and-close"

        val order = userSharedPreferences.getOrder()
        val customerId = customerTokenRepo.getCustomerId()
        val authToken = customerTokenRepo.getCustomerToken()
        val price = intent.getStringExtra("EXTRA_PRICE")
        val ecomBonId = intent.getStringExtra("EXTRA_ECOM_BON_ID")
        val paymentMethod = intent.getStringExtra("EXTRA_PAYMENT_METHOD")
        // -1 stands for "no payment id", matching the nullable paymentId in newIntent.
        val paymentId = intent.getIntExtra("EXTRA_PAYMENT_ID", -1).takeIf{ it != -1 }
        val isSubscribeNewsletter = intent.getBooleanExtra("EXTRA_SUBSCRIBE_NEWSLETTER", false)
        val shouldSavePaymentMethod = intent.getBooleanExtra("EXTRA_SHOULD_SAVE_PAYMENT_METHOD", false)
        // cartId and totalPrice are optional and default to empty strings, so they are not part of
        // the required-values check below.
        val cartId = intent.getStringExtra("EXTRA_CART_ID").orEmpty()
        val totalPrice = intent.getStringExtra("EXTRA_TOTAL_PRICE").orEmpty()
        // RESULT_FIRST_USER lets the caller tell missing input apart from a user cancel, which
        // returns RESULT_CANCELED.
        if (order == null || customerId == null || authToken == null || price == null || ecomBonId == null || paymentMethod == null) {
            Logger.e(Throwable("PaymentActivity: One or more parameters missing, cannot start payment process"))
            setResult(Activity.RESULT_FIRST_USER)
            finish()
            return
        }
        val postData = buildPaymentBody(
            customerId,
            authToken,
            order.orderId,
            order.orderHash,
            price,
            ecomBonId,
            paymentMethod,
            paymentId,
            isSubscribeNewsletter,
            shouldSavePaymentMethod,
            cartId,
            totalPrice
        )

        // The body is already URL-encoded, so its bytes are plain ASCII whichever charset is used.
        paymentWebView.postUrl(url, postData.toByteArray())
        val progress = findViewById<ProgressBar>(R.id.paymentProgressBar)
        val container = findViewById<LinearLayout>(R.id.paymentContent)
        paymentWebView.webViewClient = PaymentWebViewClient(this, progress, container)
        paymentWebView.clearCache(true)
        paymentWebView.webChromeClient = WebChromeClient()
        paymentWebView.clearHistory()
        paymentWebView.settings.javaScriptEnabled = true
        paymentWebView.settings.javaScriptCanOpenWindowsAutomatically = true
        // JavaScript is enabled for the payment page, while every file-URL and file-system access
        // setting is switched off.
        paymentWebView.settings.allowUniversalAccessFromFileURLs = false
        paymentWebView.settings.allowFileAccessFromFileURLs = false
        paymentWebView.settings.allowFileAccess = false

        // The match is exact and case-sensitive. Any value other than "paypal" gets the generic
        // online-payment message.
        val paymentInfo = if (paymentMethod == "paypal") {
            R.string.paypal_info
        } else {
            R.string.online_payment_info
        }
        findViewById<TextView>(R.id.info_message).setText(paymentInfo)
    }

    /**
     * The toolbar up arrow goes through onBackPressed, so it produces the same RESULT_CANCELED
     * result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
