package at.billa.shopping.extensions

import android.text.Spanned
import android.widget.TextView
import androidx.core.text.HtmlCompat

/** Text helpers called from Java as StringExtensions.x(...). */
object StringExtensions {

    @JvmStatic
    fun setText(textView: TextView, text: String?) {
        textView.text = text
    }
}

/** The string's HTML markup (links, <br/>, bold …) as styled text. */
fun String.parseHtml(): Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
