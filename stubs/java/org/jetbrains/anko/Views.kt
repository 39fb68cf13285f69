// Stand-in for Anko (org.jetbrains.anko, not served by any Maven registry): the View.backgroundDrawable
// property, which reads and writes the view's background.
package org.jetbrains.anko

import android.graphics.drawable.Drawable
import android.view.View

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }
