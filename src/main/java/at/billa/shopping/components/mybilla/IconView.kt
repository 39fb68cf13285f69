/*
 * Shows an icon loaded from a string path or URL above a line of text, on a white vertical layout
 * inflated from a layout resource. setIconAndText fills both child views, which it finds through a
 * lazily built id-to-view map so that repeated binds skip findViewById.
 */
package at.billa.shopping.components.mybilla

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import at.billa.service.R
import at.billa.shopping.ViewIds
import at.billa.shopping.extensions.getColorCompat
import com.squareup.picasso.Picasso

class IconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    private var viewCache: HashMap<Int, View?>? = null

    init {
        View.inflate(context, R.layout.view_mybilla_icon, this)
        orientation = VERTICAL
        setBackgroundColor(context.getColorCompat(R.color.white))
    }

    fun setIconAndText(icon: String, text: CharSequence) {
        Picasso.get()
            .load(icon)
            .into(getCachedView(ViewIds.iconImage) as ImageView)

        (getCachedView(ViewIds.iconText) as TextView).text = text
    }

    /**
     * Looks each id up once and keeps the result; a lookup that returns null is stored as null and
     * so is retried on the next call.
     */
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
