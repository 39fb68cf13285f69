/*
 * Builds a checkout card with consent switches (delivery pass, conditions, newsletter, raffle),
 * the total price and the submit button. The submit button's background switches between enabled
 * and disabled drawables. It depends on the accepted flag set from outside and on the required
 * switches. It is recomputed whenever the delivery-pass or conditions switch changes, or when
 * setAccepted is called. When a newsletter message has been set, turning the newsletter switch on
 * needs confirmation in a dialog. The host supplies click handling for the legal texts and the
 * submit button. The view only changes the button's look and never blocks its clicks.
 */
package at.billa.shopping.components.checkout.ui

import android.content.Context
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import at.billa.service.R
import at.billa.shopping.extensions.hide
import at.billa.shopping.extensions.isDisplayed
import at.billa.shopping.extensions.parseHtml
import at.billa.shopping.extensions.setVisible

class CheckoutAcceptView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {


    /**
     * Starts as false, so no recomputation yields the enabled drawable until setAccepted(true) is
     * called.
     */
    private var accepted = false
    /**
     * The colors are resolved once, at construction, and used by buildStyledText.
     */
    private val greyColor = ContextCompat.getColor(this.context, R.color.app_grey_dark)
    private val redColor = ContextCompat.getColor(this.context, R.color.app_billa_red)
    /**
     * When this is null or blank, the newsletter switch toggles freely with no dialog.
     */
    private var newsletterDialogMessage: CharSequence? = null

    init {
        inflate(context, R.layout.view_checkout_accept, this)

        findViewById<TextView>(R.id.raffleTextView).apply {
            // Makes links in the HTML raffle text from setRaffleText clickable.
            movementMethod = LinkMovementMethod()
        }

        findViewById<TextView>(R.id.deliveryPassTextView).apply {
            val first = context.getString(R.string.checkout_delivery_pass_1)
            val second = context.getString(R.string.checkout_delivery_pass_2)
            val third = context.getString(R.string.checkout_delivery_pass_3)

            // Trailing spaces keep the three parts from running together. Only the middle part is
            // drawn red and underlined.
            text = buildStyledText(
                "$first ",
                "$second ",
                third
            )
        }

        findViewById<TextView>(R.id.conditionsTextView).apply {
            val first = context.getString(R.string.checkout_conditions_1)
            val second = context.getString(R.string.checkout_conditions_2)
            val third = context.getString(R.string.checkout_conditions_3)

            // Unlike the delivery-pass text, the middle part gets no trailing space before the
            // third part.
            text = buildStyledText(
                "$first ",
                second,
                third
            )
        }

        // Both listeners ignore the new state and recompute the button background from the current
        // state of all switches.
        findViewById<SwitchCompat>(R.id.deliveryPassSwitch).setOnCheckedChangeListener { _, _ ->
            updateSubmitButtonBackground()
        }
        findViewById<SwitchCompat>(R.id.conditionsSwitch).setOnCheckedChangeListener { _, _ ->
            updateSubmitButtonBackground()
        }
        // A click listener is used because the switch has already toggled when it fires, so
        // isChecked shows the new state. Setting isChecked in code later does not fire it again.
        // Turning the switch off never opens a dialog.
        findViewById<SwitchCompat>(R.id.newsletterSwitch).setOnClickListener {
            if (findViewById<SwitchCompat>(R.id.newsletterSwitch).isChecked) {
                val msg = newsletterDialogMessage
                if (!msg.isNullOrBlank()) {
                    // The switch is only turned on after the user confirms the dialog
                    val switch = (it as SwitchCompat).apply {
                        // The switch goes back to off right away. Only the positive button turns
                        // it on. Cancel or dismissing the dialog leaves it off.
                        isChecked = false
                    }
                    AlertDialog.Builder(context)
                        .setMessage(newsletterDialogMessage)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.accept_dsvgo_dialog) { _, _ ->
                            switch.isChecked = true
                        }
                        .show().apply {
                            // This lookup runs on the dialog after show(), when its message view
                            // exists. It makes HTML links in the message clickable.
                            findViewById<TextView?>(android.R.id.message)?.movementMethod =
                                LinkMovementMethod()
                        }
                }
            }
        }
    }

    fun setAccepted(accepted: Boolean) {
        this.accepted = accepted
        updateSubmitButtonBackground()
    }

    fun isConditionsAccepted() = findViewById<SwitchCompat>(R.id.conditionsSwitch).isChecked

    fun isDeliveryPassChecked() = findViewById<SwitchCompat>(R.id.deliveryPassSwitch).isChecked

    /**
     * Delivery pass counts toward the submit condition only while this container is displayed.
     */
    fun isDeliveryPassVisible() = findViewById<RelativeLayout>(R.id.deliveryPassContainer).isDisplayed()

    fun isNewsletterChecked() = findViewById<SwitchCompat>(R.id.newsletterSwitch).isChecked

    fun isRaffleChecked() = findViewById<SwitchCompat>(R.id.raffleSwitch).isChecked

    /**
     * The raffle container and separator2 are hidden together.
     */
    fun hideRaffleSection() {
        findViewById<RelativeLayout>(R.id.raffleContainer).hide()
        findViewById<View>(R.id.separator2).hide()
    }

    override fun setEnabled(enabled: Boolean) {
        // Disabling shows the disabledView overlay, and enabling hides it.
        findViewById<View>(R.id.disabledView).setVisible(!enabled)
    }

    /**
     * This does not recompute the button background. Call updateSubmitButtonBackground afterwards
     * if the visibility change should affect it.
     */
    fun setDeliveryPassVisible(isVisible: Boolean) {
        findViewById<RelativeLayout>(R.id.deliveryPassContainer).setVisible(isVisible)
    }

    fun setNewsletterDialogMessage(message: String?) {
        // A null message is stored as an empty string, which turns the confirmation dialog off.
        newsletterDialogMessage = message?.parseHtml() ?: ""
    }

    /**
     * Both texts share one listener, and the whole TextView is clickable, not only the red part.
     */
    fun setOnAGBClickListener(listener: OnClickListener?) {
        findViewById<TextView>(R.id.deliveryPassTextView).setOnClickListener(listener)
        findViewById<TextView>(R.id.conditionsTextView).setOnClickListener(listener)
    }

    fun setOnSubmitOrderClickListener(listener: OnClickListener?) {
        findViewById<RelativeLayout>(R.id.checkoutButton).setOnClickListener(listener)
    }

    fun setRaffleText(text: String) {
        findViewById<TextView>(R.id.raffleTextView).setText(text.parseHtml())
    }

    fun setTotalPrice(price: String?) {
        findViewById<TextView>(R.id.totalPriceTextView).text = price
    }

    /**
     * The enabled drawable needs accepted and conditions to be true, and delivery pass as well
     * while it is visible. For example, with accepted true, delivery pass visible but off, and
     * conditions on, the result is the disabled drawable.
     */
    fun updateSubmitButtonBackground() {
        val secondConditionAccepted =
            if (isDeliveryPassVisible()) isDeliveryPassChecked() && isConditionsAccepted() else isConditionsAccepted()
        val backgroundDrawable = if (accepted && secondConditionAccepted) {
            R.drawable.button_ripple_red_checkout
        } else {
            R.drawable.button_ripple_red_checkout_disabled
        }
        findViewById<RelativeLayout>(R.id.checkoutButton).setBackgroundResource(backgroundDrawable)
    }

    /**
     * The spans cover consecutive ranges. With "ab ", "cd " and "ef", characters 0–3 are grey, 3–6
     * are red and underlined, and 6–8 are grey.
     */
    fun buildStyledText(first: String, second: String, third: String): SpannableString {
        return SpannableString("$first$second$third").apply {
            setSpan(ForegroundColorSpan(greyColor), 0, first.length, 0)
            setSpan(ForegroundColorSpan(redColor), first.length, first.length + second.length, 0)
            setSpan(UnderlineSpan(), first.length, first.length + second.length, 0)
            setSpan(ForegroundColorSpan(greyColor), first.length + second.length, length, 0)
        }
    }
}
