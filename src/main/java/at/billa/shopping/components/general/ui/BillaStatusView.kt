/*
 * Shows one of several status screens, each made of an icon, a title, a message and a button,
 * chosen by an integer state. applyState records the state and resets visibility and colours.
 * showStatus or showError then sets the icon and texts for that state. showError works out the
 * state itself through StatusResolver and the token controller's current token. showStatus passes
 * unmatched states on to showError when a throwable is given. Callers attach the button action and
 * may preset the button text, which branches that set no text of their own keep showing.
 */
package at.billa.shopping.components.general.ui

import android.content.Context
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import at.billa.service.R
import at.billa.shopping.BillaApplication
import at.billa.shopping.ViewIds
import at.billa.shopping.components.general.helper.ServerMessageHelper
import at.billa.shopping.controller.TokenController
import at.billa.shopping.extensions.hide
import at.billa.shopping.extensions.show
import at.billa.shopping.logger.Logger
import at.billa.shopping.utils.StatusResolver
import javax.inject.Inject

class BillaStatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Filled by the injection in init; it is read only in showError, to pass the current token to
     * StatusResolver.
     */
    @Inject
    lateinit var tokenController: TokenController

    /**
     * Holds -1 until the first applyState, then the last state applied, including a state that
     * showError resolved.
     */
    var state = -1
        private set

    init {
        (context.applicationContext as BillaApplication).appComponent().inject(this)
        inflate(context, R.layout.view_billa_status, this)

        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        // Like BillaLoadingView it paints white, but isClickable is false, so the view does not
        // claim clicks for itself.
        isClickable = false
    }

    private fun setIcon(resourceId: Int) {
        // Places the drawable in the top slot, above the title text; the three zeros leave the
        // other slots without a drawable.
        findViewById<TextView>(ViewIds.statusTitle).setCompoundDrawablesWithIntrinsicBounds(0, resourceId, 0, 0)
    }

    /**
     * This text stays until a branch calls setText on the button, so the branches that show the
     * button without setting text (5, 6, 7, 9, 10, 11, 12, 16, 17) display whatever was set here
     * or by an earlier state.
     */
    fun setButtonText(text: String) {
        findViewById<Button>(ViewIds.statusButton).text = text
    }

    fun setOnClickButtonListener(listener: (View) -> Unit) {
        // The button is hidden as the listener is attached; it appears only once a later state
        // branch calls show on it.
        findViewById<Button>(ViewIds.statusButton).hide()
        findViewById<Button>(ViewIds.statusButton).setOnClickListener(ButtonClickListener(listener))
    }

    /**
     * Same as setOnClickButtonListener, but takes an existing OnClickListener instead of a lambda,
     * so no ButtonClickListener wrapper is made.
     */
    fun setOnClickButtonListenerLegacy(onClickListener: View.OnClickListener) {
        findViewById<Button>(ViewIds.statusButton).hide()
        findViewById<Button>(ViewIds.statusButton).setOnClickListener(onClickListener)
    }

    /**
     * Joins message 1, a space, message 2 and message 3. Only when
     * ServerMessageHelper.shouldHighlight returns true is the whole text coloured grey and the
     * message 2 range recoloured and underlined. Otherwise the string carries no spans.
     */
    fun buildErrorMessage(): SpannableString {
        val colorBodyText = ContextCompat.getColor(context, R.color.app_grey_dark)
        val colorPhoneNumber = ContextCompat.getColor(context, R.color.app_billa_red)
        val errorServerMessage1 = context.getString(R.string.error_server_message_1)
        val errorServerMessage2 = context.getString(R.string.error_server_message_2)
        val errorServerMessage3 = context.getString(R.string.error_server_message_3)
        val fullText = "$errorServerMessage1 $errorServerMessage2$errorServerMessage3"
        val spannableString = SpannableString(fullText)

        if (ServerMessageHelper.shouldHighlight(context)) {
            spannableString.setSpan(ForegroundColorSpan(colorBodyText), 0, spannableString.length, 0)
            // The range starts after message 1 plus the joining space. For example, with a
            // 10-character message 1 and a 12-character message 2, the span covers indices 11 to
            // 23, end exclusive, which is exactly message 2.
            spannableString.setSpan(ForegroundColorSpan(colorPhoneNumber), errorServerMessage1.length + 1,
                    errorServerMessage1.length + 1 + errorServerMessage2.length, 0)
            spannableString.setSpan(UnderlineSpan(), errorServerMessage1.length + 1,
                    errorServerMessage1.length + 1 + errorServerMessage2.length, 0)
        }

        return spannableString
    }

    /**
     * Resets before every state: shows message, hides button and restores the default grey text
     * colours. A previous state's grey colours or visible button therefore never carry over.
     * Branches set only what differs.
     */
    fun applyState(state: Int) {
        // The field is set first so that showError's when block reads the newly resolved state.
        this.state = state
        // The message is shown again because state 16 hides it. Without this, it would stay hidden
        // for every later state.
        findViewById<TextView>(ViewIds.statusMessage).show(true)
        findViewById<Button>(ViewIds.statusButton).hide()

        findViewById<TextView>(ViewIds.statusTitle).setTextColor(ContextCompat.getColor(context, R.color.app_grey_dark))
        findViewById<TextView>(ViewIds.statusMessage).setTextColor(ContextCompat.getColor(context, R.color.app_grey_dark))
    }

    /**
     * The state comes from StatusResolver, not from the caller. hasValidToken defaults to false,
     * and the controller's current token is passed along with it.
     */
    fun showError(throwable: Throwable, hasValidToken: Boolean = false) {
        applyState(StatusResolver.resolve(context, hasValidToken, tokenController.currentToken()))

        when (state) {
            // Offline state: it gets the offline icon and texts and a visible try-again button.
            3 -> {
                setIcon(R.drawable.ic_offline)
                findViewById<TextView>(ViewIds.statusTitle).setText(R.string.error_offline_title)
                findViewById<TextView>(ViewIds.statusMessage).setText(R.string.error_offline_message)
                findViewById<Button>(ViewIds.statusButton).setText(R.string.try_again)
                findViewById<Button>(ViewIds.statusButton).show(true)
            }
            // This uses the same title and button text as state 15 in showStatus, but with the
            // mistake icon.
            2 -> {
                setIcon(R.drawable.ic_mistake)
                findViewById<TextView>(ViewIds.statusTitle).setText(R.string.error_login_title)
                findViewById<TextView>(ViewIds.statusMessage).setText(R.string.please_login_message)
                findViewById<Button>(ViewIds.statusButton).setText(R.string.error_login_button)
                findViewById<Button>(ViewIds.statusButton).show(true)
            }
            else -> {
                setIcon(R.drawable.ic_mistake)
                // Only this fallback branch logs the throwable; the offline and login branches do
                // not.
                Logger.logError(throwable)
                findViewById<TextView>(ViewIds.statusTitle).setText(R.string.error_server_title)
                // The server-error message shows only the first message string, with no
                // highlighting, unlike state 8, which uses buildErrorMessage.
                findViewById<TextView>(ViewIds.statusMessage).setText(R.string.error_server_message_1)
                findViewById<Button>(ViewIds.statusButton).setText(R.string.try_again)
                findViewById<Button>(ViewIds.statusButton).show(true)
            }
        }
    }

    /**
     * The caller chooses the state directly. throwable is used only by the else branch.
     */
    fun showStatus(state: Int, throwable: Throwable?) {
        applyState(state)

        when (state) {
            3 -> {
                setIcon(R.drawable.ic_offline)
                findViewById<TextView>(ViewIds.statusTitle).setText(R.string.error_offline_title)
                findViewById<TextView>(ViewIds.statusMessage).setText(R.string.error_offline_message)
                findViewById<Button>(ViewIds.statusButton).setText(R.string.try_again)
                findViewById<Button>(ViewIds.statusButton).show(true)
            }
            // State 4 reuses the login title and button text, but has its own icon and message.
            4 -> {
                setIcon(R.drawable.ic_favorites_not_logged_in)
                findViewById<TextView>(ViewIds.statusTitle).setText(R.string.error_login_title)
                findViewById<TextView>(ViewIds.statusMessage).setText(R.string.error_login_favorites_message)
                findViewById<Button>(ViewIds.statusButton).setText(R.string.error_login_button)
                findViewById<Button>(ViewIds.statusButton).show(true)
            }
            15 -> {
                setIcon(R.drawable.ic_account_outlined)
                findViewById<TextView>(ViewIds.statusTitle).setText(R.string.error_login_title)
                findViewById<TextView>(ViewIds.statusMessage).setText(R.string.please_login_message)
                findViewById<Button>(ViewIds.statusButton).setText(R.string.error_login_button)
                findViewById<Button>(ViewIds.statusButton).show(true)
            }
            // The empty-content states 5, 7, 6, 9, 10, 11 and 12 switch both texts to the lighter
            // grey and show the button without setting its text.
            5 -> {
                setIcon(R.drawable.ic_no_favorites)
                findViewById<TextView>(ViewIds.statusTitle).setText(R.string.error_no_favorites)
                findViewById<TextView>(ViewIds.statusMessage).setText(R.string.error_no_favorites_message)
                findViewById<TextView>(ViewIds.statusTitle).setTextColor(ContextCompat.getColor(context, R.color.app_grey_919191))
                findViewById<TextView>(ViewIds.statusMessage).setTextColor(ContextCompat.getColor(context, R.color.app_grey_919191))
                findViewById<Button>(ViewIds.statusButton).show(true)
            }
            7 -> {
                setIcon(R.drawable.ic_no_vtc_bons)
                findViewById<TextView>(ViewIds.statusTitle).setText(R.string.error_no_vtc_bon)
                findViewById<TextView>(ViewIds.statusMessage).setText(R.string.error_no_vtc_bon_message)
                findViewById<TextView>(ViewIds.statusTitle).setTextColor(ContextCompat.getColor(context, R.color.app_grey_919191))
                findViewById<TextView>(ViewIds.statusMessage).setTextColor(ContextCompat.getColor(context, R.color.app_grey_919191))
                findViewById<Button>(ViewIds.statusButton).show(true)
            }
            8 -> {
                setIcon(R.drawable.ic_mistake)
                findViewById<TextView>(ViewIds.statusTitle).setText(R.string.error_no_delivery_slots)
                // This is the only branch whose message is a SpannableString, built by
                // buildErrorMessage.
                findViewById<TextView>(ViewIds.statusMessage).text = buildErrorMessage()
                findViewById<Button>(ViewIds.statusButton).setText(R.string.try_again)
                findViewById<Button>(ViewIds.statusButton).show(true)
            }
            // States 14 and 18 set button text but never call show, so the button stays hidden
            // from applyState.
            14 -> {
                setIcon(R.drawable.ic_joe_logo)
                findViewById<TextView>(ViewIds.statusTitle).setText(R.string.no_vtc_title)
                findViewById<TextView>(ViewIds.statusMessage).setText(R.string.no_vtc_message)

                findViewById<TextView>(ViewIds.statusTitle).setTextColor(ContextCompat.getColor(context, R.color.app_grey_919191))
                findViewById<TextView>(ViewIds.statusMessage).setTextColor(ContextCompat.getColor(context, R.color.app_grey_919191))
                findViewById<Button>(ViewIds.statusButton).setText(R.string.no_vtc_button)
            }
            18 -> {
                setIcon(R.drawable.ic_joe_logo)
                findViewById<TextView>(ViewIds.statusTitle).setText(R.string.not_authenticated_vtc_title)
                findViewById<TextView>(ViewIds.statusMessage).setText(R.string.not_authenticated_vtc_message)

                findViewById<TextView>(ViewIds.statusTitle).setTextColor(ContextCompat.getColor(context, R.color.app_grey_919191))
                findViewById<TextView>(ViewIds.statusMessage).setTextColor(ContextCompat.getColor(context, R.color.app_grey_919191))
                findViewById<Button>(ViewIds.statusButton).setText(R.string.not_authenticated_vtc_button)
            }
            6 -> {
                setIcon(R.drawable.ic_no_loyalty)
                findViewById<TextView>(ViewIds.statusTitle).setText(R.string.error_loyalty_disabled_title)
                findViewById<TextView>(ViewIds.statusMessage).setText(R.string.error_loyalty_disabled_message)
                findViewById<TextView>(ViewIds.statusTitle).setTextColor(ContextCompat.getColor(context, R.color.app_grey_919191))
                findViewById<TextView>(ViewIds.statusMessage).setTextColor(ContextCompat.getColor(context, R.color.app_grey_919191))
                findViewById<Button>(ViewIds.statusButton).show(true)
            }
            9 -> {
                setIcon(R.drawable.ic_no_balance)
                findViewById<TextView>(ViewIds.statusTitle).setText(R.string.balance_no_balance_headline)
                findViewById<TextView>(ViewIds.statusMessage).setText(R.string.balance_no_balance_message)
                findViewById<TextView>(ViewIds.statusTitle).setTextColor(ContextCompat.getColor(context, R.color.app_grey_919191))
                findViewById<TextView>(ViewIds.statusMessage).setTextColor(ContextCompat.getColor(context, R.color.app_grey_919191))
                findViewById<Button>(ViewIds.statusButton).show(true)
            }
            10 -> {
                setIcon(R.drawable.ic_no_payment_method)
                findViewById<TextView>(ViewIds.statusTitle).setText(R.string.payment_no_methods_title)
                findViewById<TextView>(ViewIds.statusMessage).setText(R.string.payment_no_methods_description)
                findViewById<TextView>(ViewIds.statusTitle).setTextColor(ContextCompat.getColor(context, R.color.app_grey_919191))
                findViewById<TextView>(ViewIds.statusMessage).setTextColor(ContextCompat.getColor(context, R.color.app_grey_919191))
                findViewById<Button>(ViewIds.statusButton).show(true)
            }
            11 -> {
                setIcon(R.drawable.ic_no_historic_orders)
                findViewById<TextView>(ViewIds.statusTitle).setText(R.string.historic_orders_no_data_title)
                findViewById<TextView>(ViewIds.statusMessage).setText(R.string.historic_orders_no_data)
                findViewById<TextView>(ViewIds.statusTitle).setTextColor(ContextCompat.getColor(context, R.color.app_grey_919191))
                findViewById<TextView>(ViewIds.statusMessage).setTextColor(ContextCompat.getColor(context, R.color.app_grey_919191))
                findViewById<Button>(ViewIds.statusButton).show(true)
            }
            12 -> {
                setIcon(R.drawable.ic_empty_basket)
                findViewById<TextView>(ViewIds.statusTitle).setText(R.string.basket_is_empty)
                findViewById<TextView>(ViewIds.statusMessage).setText(R.string.basket_is_empty_message)
                findViewById<TextView>(ViewIds.statusTitle).setTextColor(ContextCompat.getColor(context, R.color.app_grey_919191))
                findViewById<TextView>(ViewIds.statusMessage).setTextColor(ContextCompat.getColor(context, R.color.app_grey_919191))
                findViewById<Button>(ViewIds.statusButton).show(true)
            }
            // Only the title is set here; the button keeps its earlier text.
            16 -> {
                setIcon(R.drawable.ic_mistake)
                // No message is set here. The message view is hidden here, so
                // earlier message text does not appear.
                findViewById<TextView>(ViewIds.statusMessage).hide()
                findViewById<TextView>(ViewIds.statusTitle).setText(R.string.no_flyer_error_title)
                findViewById<Button>(ViewIds.statusButton).show(true)
            }
            // No icon is set, so the icon from the previous state, or from the layout, stays in
            // place, and the texts keep the default grey.
            17 -> {
                findViewById<TextView>(ViewIds.statusTitle).setText(R.string.error_no_delivery_option)
                findViewById<TextView>(ViewIds.statusMessage).setText(R.string.error_no_delivery_option_message)
                findViewById<Button>(ViewIds.statusButton).show(true)
            }
            else -> {
                // With a throwable, showError resolves and applies a new state and overwrites the
                // state passed in. With null, only applyState's reset happens, and the icon, title
                // and message text stay from before.
                if (throwable != null) {
                    showError(throwable)
                }
            }
        }
    }

    /**
     * Adapts a Kotlin lambda to View.OnClickListener for setOnClickButtonListener, passing the
     * clicked view straight through.
     */
    class ButtonClickListener(private val listener: (View) -> Unit) : View.OnClickListener {

        override fun onClick(view: View) {
            listener.invoke(view)
        }
    }
}
