/*
 * View visibility helpers. Hiding always uses GONE, so the view gives up its layout space. The
 * visibility checks count only VISIBLE, so an INVISIBLE view reads as not shown.
 */
package at.billa.shopping.extensions

import android.view.View

fun View.hide() {
    visibility = View.GONE
}

/** show(false) hides the view (GONE). */
fun View.show(visible: Boolean = true) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** setVisible(false) hides the view (GONE). */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

fun View.isDisplayed(): Boolean = visibility == View.VISIBLE

fun hideView(view: View) = view.hide()

fun showView(view: View) = view.show()
