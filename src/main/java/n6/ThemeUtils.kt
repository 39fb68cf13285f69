package n6

import android.content.Context
import android.graphics.Color
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import com.google.android.material.color.MaterialColors

object ThemeUtils {
    /**
     * The colour the context's theme gives the attribute; transparent when the theme does not set it.
     */
    @ColorInt
    fun resolveColor(context: Context, @AttrRes attr: Int): Int = MaterialColors.getColor(context, attr, Color.TRANSPARENT)
}
