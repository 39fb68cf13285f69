package shared

import android.view.View

/** Finds a view of a layout by id below its root (as ViewBinding's lookups). */
object ViewLookup {
    fun findChildViewById(root: View, id: Int): View? = root.findViewById(id)
}
