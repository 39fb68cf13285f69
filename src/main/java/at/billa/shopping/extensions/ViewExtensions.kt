package at.billa.shopping.extensions

import android.view.View

fun View.hide() {
    visibility = View.GONE
}

/** show(false) hides the view (GONE). */
fun View.show(visible: Boolean = true) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
