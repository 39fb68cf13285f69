/*
 * Loading placeholder that, when constructed, inflates the loading layout into itself and sets its
 * background to the theme's colorBackground.
 */
package digital.riag.appsolution.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import at.billa.service.R
import n6.ThemeUtils

class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs, 0) {

    init {
        inflate(context, R.layout.view_loading, this)
        setBackgroundColor(ThemeUtils.resolveColor(context, android.R.attr.colorBackground))
    }
}
