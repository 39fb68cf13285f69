package viewutil

import android.view.View

/** Finds a view below a layout's root (as ViewBinding's ViewBindings.findChildViewById). */
object ViewFinder {
    fun <T : View> findChildViewById(root: View, id: Int): T? = root.findViewById(id)
}
