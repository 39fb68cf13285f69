package at.billa.shopping.components.general.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import at.billa.service.R

class BillaLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                 defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.view_billa_loading, this)

        // An opaque white background hides the content underneath while loading. isClickable =
        // true means the view itself claims clicks, so they do not reach the hidden content.
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        isClickable = true
    }
}
