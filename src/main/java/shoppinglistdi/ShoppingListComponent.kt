package shoppinglistdi

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import injection.AppComponent
import injection.AppComponentImpl
import javax.inject.Provider
import shoppinglistui.ShoppingListViewModel

/** The shopping list screens' component: the app component's services and the list's view model factory. */
class ShoppingListComponent(val appComponent: AppComponentImpl) {
    val shoppingListViewModelFactory = Provider<ViewModelProvider.Factory> {
        ShoppingListViewModel.Factory(appComponent.shoppingListRepo())
    }
}

object ShoppingListComponentProvider {
    val holder = this

    fun from(activity: Activity): Any = ShoppingListComponent(AppComponent.holder.getComponent(activity) as AppComponentImpl)
}
