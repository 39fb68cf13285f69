package shoppinglistbinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import at.billa.service.R

/** The binding of layout shopping_list: the toolbar, the list's fragment container and the add button. */
class ShoppingListBinding(val root: View, val toolbar: Toolbar, val addButton: View, val fragmentContainer: View) {
    companion object {
        fun inflate(inflater: LayoutInflater): ShoppingListBinding {
            val root = inflater.inflate(R.layout.shopping_list, null, false)
            return ShoppingListBinding(root, root.findViewById(R.id.toolbar), root.findViewById(R.id.addButton),
                root.findViewById(R.id.fragmentContainer))
        }
    }
}
