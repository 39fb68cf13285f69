/*
 * Inflates activity_my_products and finds its toolbar, reached by callers as appBar.toolbar.
 */
package myproductsbinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import at.billa.service.R

/** The layout activity_my_products: the app bar's toolbar above the list's container. */
class ActivityMyProductsBinding(val root: View, val appBar: AppBar) {
    class AppBar(val toolbar: Toolbar)

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityMyProductsBinding {
            // With no parent, the view is inflated unattached; whoever uses root adds it.
            val root = inflater.inflate(R.layout.activity_my_products, null, false)
            // If the layout had no R.id.toolbar, the null would fail here on the non-null Toolbar
            // parameter.
            return ActivityMyProductsBinding(root, AppBar(root.findViewById(R.id.toolbar)))
        }
    }
}
