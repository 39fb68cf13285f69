package shoppinglistui

import android.content.Intent
import android.view.View
import androidx.activity.ComponentActivity
import digital.riag.appsolution.shoppinglist.presentation.search.ShoppingListSearchActivity

/** The shopping list screen's clicks: 0 the toolbar's back, 1 the add button (opens the search for an article). */
class ShoppingListClickListener(private val activity: ComponentActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (action == 0) {
            activity.onBackPressedDispatcher.onBackPressed()
        } else {
            activity.startActivity(Intent(activity, ShoppingListSearchActivity::class.java))
        }
    }
}
