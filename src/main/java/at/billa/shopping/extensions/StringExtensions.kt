package at.billa.shopping.extensions

import android.widget.TextView

/** Text helpers called from Java as StringExtensions.x(...). */
object StringExtensions {

    @JvmStatic
    fun setText(textView: TextView, text: String?) {
        textView.text = text
    }
}
