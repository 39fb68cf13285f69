/*
 * Supplies the jö login screen's view model factory, which creates JoeLoginViewModel with no
 * arguments. Factory.get ignores the activity and returns a new component on each call, and each
 * get on its provider builds a new factory.
 */
package joelogindi

import android.app.Activity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import joeloginui.JoeLoginViewModel
import javax.inject.Provider

/** The jö login's component: its view model. */
class JoeLoginComponentImpl {
    val joeLoginViewModelFactoryProvider = Provider<ViewModelProvider.Factory> {
        viewModelFactory { initializer { JoeLoginViewModel() } }
    }
}

object JoeLoginComponent {
    object Factory {
        fun get(activity: Activity): Any = JoeLoginComponentImpl()
    }

    val factory = Factory
}
