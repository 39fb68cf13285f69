package yk

import android.app.Activity
import account.AccountManager
import androidx.fragment.app.Fragment
import ecom.EcomConfigRepository
import injection.AppComponent
import injection.AppComponentImpl
import mm.CartManager
import session.SessionRepository
import shoppinglist.ShoppingListRepo

/** The activity base of the tab page, voucher and time-slot screens: their repositories and their one fragment. */
open class BaseActivity : base.BaseActivity() {
    lateinit var basketRepository: CartManager
    lateinit var shopRepository: EcomConfigRepository
    lateinit var accountRepository: AccountManager

    fun findFragmentByName(tag: String): Fragment? = findFragment(tag)

    fun replaceFragment(fragment: Fragment, tag: String) = showFragment(fragment, tag)
}

/** The app component's repositories these screens use (pushDispatcher: the shopping list, whose count they show). */
class Repositories(app: AppComponentImpl) {
    val sessionRepository: SessionRepository = app.sessionRepository()
    val basketRepository: CartManager = app.cartManager()
    val shopRepository: EcomConfigRepository = app.ecomConfigRepoImplProvider.get()
    val accountRepository: AccountManager = app.accountManager()
    val pushDispatcher: ShoppingListRepo = app.shoppingListRepo()
}

class RepositoriesComponent(val repositories: Repositories) {
    companion object {
        fun of(activity: Activity) = RepositoriesComponent(Repositories(AppComponent.holder.getComponent(activity) as AppComponentImpl))
    }
}
