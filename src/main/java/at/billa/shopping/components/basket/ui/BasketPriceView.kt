/*
 * Compound view for the basket's price summary. It inflates its layout once, and the owner then
 * fills the rows through setters that look up each child by id at call time. The optional discount
 * and delivery-pass rows hide on null or empty text and can be shown again later. The checkout
 * button switches between an enabled style and a disabled style, and it gets back the animator
 * captured at construction. The total-price title is a two-part styled string that is rebuilt on
 * every setTotalPrice call.
 */
package at.billa.shopping.components.basket.ui

import android.animation.StateListAnimator
import android.content.Context
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import at.billa.service.R
import at.billa.shopping.extensions.hide
import at.billa.shopping.extensions.setVisible
import at.billa.shopping.extensions.show

class BasketPriceView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the button's original StateListAnimator from the inflated layout, because disabling
     * sets it to null and enabling has to put it back.
     */
    private var checkoutButtonAnimator: StateListAnimator? = null

    init {
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout.
        LinearLayout.inflate(context, R.layout.view_basket_price, this)

        setBackgroundResource(R.color.white)
        orientation = VERTICAL

        // This must run after inflation, and it requires the layout to contain checkoutButton.
        checkoutButtonAnimator = findViewById<Button>(R.id.checkoutButton).stateListAnimator
    }

    /* internal */

    fun buildTotalPriceText(): SpannableString {
        val totalPriceTitle = context.getString(R.string.basket_total_price_title)
        val totalPriceMwstTitle = context.getString(R.string.basket_total_price_mwst_title)
        val mainTextSize = resources.getDimensionPixelSize(R.dimen.basket_total_price_size)
        val mwstTextSize = resources.getDimensionPixelSize(R.dimen.basket_total_price_mwst_size)
        val mainTextColor = ContextCompat.getColor(context, R.color.app_grey_dark)
        val mwstTextColor = ContextCompat.getColor(context, R.color.app_grey_medium)
        // The title and the tax title are joined by one space. If the title has 6 characters and
        // the tax title 10, the string is 17 long. The main size and colour cover 0 to 6, and the
        // tax styling covers 6 to 17, which includes the joining space.
        return SpannableString(totalPriceTitle + " " + totalPriceMwstTitle).apply {
            setSpan(AbsoluteSizeSpan(mainTextSize), 0, totalPriceTitle.length, 0)
            setSpan(AbsoluteSizeSpan(mwstTextSize), totalPriceTitle.length, totalPriceTitle.length + totalPriceMwstTitle.length + 1, 0)
            setSpan(ForegroundColorSpan(mainTextColor), 0, totalPriceTitle.length, 0)
            setSpan(ForegroundColorSpan(mwstTextColor), totalPriceTitle.length, totalPriceTitle.length + totalPriceMwstTitle.length + 1, 0)
        }
    }

    fun hideCheckoutButton() = findViewById<Button>(R.id.checkoutButton).hide()

    /**
     * Only the row's title changes; the price comes separately through setServiceOrDeliveryPrice.
     */
    fun setClickAndCollectPriceTitle() = findViewById<InfoRowView>(R.id.serviceOrDeliveryPriceRow)
        .setInfoTitle(context.getString(R.string.basket_click_and_collect_price))

    /* setters */

    fun setAmountReservedContainerVisible(visible: Boolean) = findViewById<LinearLayout>(R.id.amountReservedOnlinePaymentContainer).setVisible(visible)

    fun setAmountReservedForOnlinePayment(amount: String) {
        findViewById<TextView>(R.id.amountReservedOnlinePayment).text = amount
    }

    fun setAmountReservedForOnlinePaymentClickListener(onClick: (View) -> Unit) {
        // The wrapper passes the clicked view on to the caller's lambda.
        findViewById<TextView>(R.id.amountReservedInfoIcon).setOnClickListener {
            onClick(it)
        }
    }

    fun setCheckoutButtonClickListener(onClickListener: OnClickListener) = findViewById<Button>(R.id.checkoutButton).setOnClickListener(onClickListener)

    /**
     * Disabled removes the press animation by nulling the animator; enabled restores the animator
     * saved in init, along with the brand colours.
     */
    fun setCheckoutButtonEnabled(enabled: Boolean) {
        if (enabled) {
            findViewById<Button>(R.id.checkoutButton).apply {
                setTextColor(ContextCompat.getColor(context, R.color.app_billa_yellow))
                backgroundTintList = context.resources.getColorStateList(R.color.app_billa_red)
                stateListAnimator = checkoutButtonAnimator
            }
        } else {
            findViewById<Button>(R.id.checkoutButton).apply {
                setTextColor(ContextCompat.getColor(context, R.color.white))
                backgroundTintList = context.resources.getColorStateList(R.color.app_grey_medium)
                stateListAnimator = null
            }
        }
    }

    fun setDeliveryPassPrice(title: String?) {
        // Null or empty text hides the row. Otherwise the row gets its title and value and is
        // shown again, so calls can toggle it either way.
        if (title.isNullOrEmpty()) {
            findViewById<InfoRowView>(R.id.deliveryPassPriceView).hide()
        } else {
            findViewById<InfoRowView>(R.id.deliveryPassPriceView).run {
                setInfoTitle(context.getString(R.string.basket_delivery_pass_price))
                setInfo(title)
                show()
            }
        }
    }

    fun setServiceOrDeliveryPrice(title: String?) = findViewById<InfoRowView>(R.id.serviceOrDeliveryPriceRow).setInfo(title)

    fun setServiceOrDeliveryTitle(serviceOrDeliveryTitle: String) {
        findViewById<InfoRowView>(R.id.serviceOrDeliveryPriceRow).setInfoTitle(serviceOrDeliveryTitle)
    }

    fun setTotalArticlePrice(title: String?) {
        findViewById<InfoRowView>(R.id.totalArticlePriceRow).apply {
            // Bold styling is applied again on each call.
            applyBoldFonts()
            setInfoTitle(context.getString(R.string.basket_total_article_price))
            setInfo(title)
        }
    }

    fun setTotalDiscount(title: String?) {
        // The separator is hidden and shown together with the discount row, so it never appears
        // without it.
        if (title.isNullOrEmpty()) {
            findViewById<InfoRowView>(R.id.totalDiscountView).hide()
            findViewById<View>(R.id.discountSeparator).hide()
        } else {
            findViewById<InfoRowView>(R.id.totalDiscountView).run {
                setInfoTitle(context.getString(R.string.basket_total_discount))
                setInfo(title)
                show()
            }
            findViewById<View>(R.id.discountSeparator).show()
        }
    }

    /**
     * This goes through InfoRowView, which adds an info icon to the title and makes the whole row
     * clickable.
     */
    fun setTotalDiscountClickListener(onClickListener: OnClickListener) =
        findViewById<InfoRowView>(R.id.totalDiscountView).setInfoIconClickListener(onClickListener)

    fun setTotalPrice(title: String?) {
        // The styled title is rebuilt on each call; a null title clears the price text.
        findViewById<TextView>(R.id.totalPriceTitleView).text = buildTotalPriceText()
        findViewById<TextView>(R.id.totalPriceView).text = title
    }
}
