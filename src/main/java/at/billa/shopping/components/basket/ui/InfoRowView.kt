/*
 * A single label-and-value row inflated from its own layout, set to full width with a minimum
 * height, a white background and horizontal padding. The two text views are looked up by id on
 * every property access instead of being cached. Callers set the title and value, switch both to
 * bold or regular text, or attach a row click listener that also shows an info icon.
 */
package at.billa.shopping.components.basket.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import at.billa.service.R

class InfoRowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): LinearLayout(context, attrs, defStyleAttr) {

    init {
        LinearLayout.inflate(context, R.layout.view_info_row, this)

        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        minimumHeight = resources.getDimensionPixelSize(R.dimen.min_button_size)
        setBackgroundResource(R.color.white)

        val padding = resources.getDimensionPixelSize(R.dimen.android_default_gap)
        // The vertical padding stays at zero, so the row's height comes from its content and the
        // minimum height.
        setPadding(padding, 0, padding, 0)
    }

    /* setters */

    fun applyBoldFonts() {
        // The title and the value always receive the same style.
        TextViewCompat.setTextAppearance(infoTitle, R.style.AxiformaBold)
        TextViewCompat.setTextAppearance(info, R.style.AxiformaBold)
    }

    fun applyRegularFonts() {
        TextViewCompat.setTextAppearance(infoTitle, R.style.AxiformaRegular)
        TextViewCompat.setTextAppearance(info, R.style.AxiformaRegular)
    }

    fun getInfo(): CharSequence = info.text

    /* internal views */

    private val info: TextView
        get() = findViewById(R.id.info)
    private val infoTitle: TextView
        get() = findViewById(R.id.infoTitle)

    fun setInfo(info: String?) {
        this.info.text = info
    }

    fun setInfoIconClickListener(onClickListener: OnClickListener) {
        // The icon is placed at the end of the title, but the listener goes on the whole row, not
        // only on the icon.
        infoTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_info, 0)
        setOnClickListener(onClickListener)
    }

    fun setInfoTitle(infoTitle: String?) {
        this.infoTitle.text = infoTitle
    }
}
