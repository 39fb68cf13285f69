/*
 * Renders one payment note as a tappable, padded card. bindNote writes the note's title,
 * description and link text into child views found through a lazily filled id cache. It also
 * installs a click handler that opens the note's link URL through PushUrlHandler.
 */
package at.billa.shopping.components.paymentmethods

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import at.billa.service.R
import at.billa.shopping.ViewIds
import at.billa.shopping.api.response.PaymentNoteVO
import at.billa.shopping.components.push.PushUrlHandler

class PaymentNoteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private var viewCache: HashMap<Int, View?>? = null

    init {
        View.inflate(context, R.layout.view_payment_note, this)
        setBackgroundResource(R.drawable.button_ripple_white)

        val gapDefault = resources.getDimensionPixelSize(R.dimen.android_default_gap)
        val gapHalf = resources.getDimensionPixelSize(R.dimen.android_default_gap_half)
        setPadding(gapDefault, gapHalf, gapDefault, gapHalf)
    }

    /**
     * Only the exact token "<br/>" becomes a line break, so "Pay<br/>later" ends up as Pay and
     * later on two lines; variants such as "<br>" stay as written, and null passes through
     * unchanged.
     */
    fun replaceLineBreaks(text: String?): String? {
        return text?.replace("<br/>", "\n")
    }

    fun bindNote(note: PaymentNoteVO) {
        (getCachedView(ViewIds.paymentNoteTitle) as TextView).text = note.title
        (getCachedView(ViewIds.paymentNoteDescription) as TextView).text = note.description
        (getCachedView(ViewIds.paymentNoteLink) as TextView).text = replaceLineBreaks(note.linkText)

        // Each bind replaces the previous listener, so a tap always follows the most recently
        // bound note; when the link URL is null, a tap does nothing.
        setOnClickListener {
            if (note.linkUrl != null) {
                PushUrlHandler.openUrl(context, note.linkUrl!!)
            }
        }
    }

    private fun getCachedView(viewId: Int): View? {
        if (viewCache == null) viewCache = HashMap()

        var v: View? = viewCache?.get(viewId)
        if (v == null) {
            v = findViewById(viewId)
            viewCache?.put(viewId, v)
        }
        return v
    }
}
