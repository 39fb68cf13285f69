/*
 * A frame layout whose only work is inflating the basket progress bar layout into itself; it has
 * no state or methods of its own.
 */
package at.billa.shopping.components.basket.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import at.billa.service.R

class ToolbarProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {

    init {
        FrameLayout.inflate(context, R.layout.view_basket_progress_bar, this)
    }
}
