package viewsupport

import android.view.View
import androidx.core.view.ViewCompat

/** Accessibility marks on views. */
object ViewAccessibility {
    /** Marks the view as a heading for screen readers. */
    fun setHeading(view: View, heading: Boolean) = ViewCompat.setAccessibilityHeading(view, heading)
}
