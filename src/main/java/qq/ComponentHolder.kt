package qq

import android.app.Activity
import digital.riag.appsolution.timeslots.presentation.TimeslotsFragment
import injection.AppComponent
import injection.AppComponentImpl

/** The time slots screen's component: its view model factory, from the app component. */
class TimeslotsComponent(private val appComponent: AppComponentImpl) {
    fun inject(fragment: TimeslotsFragment) {
        fragment.viewModelFactory = appComponent.viewModelFactoryProvider.get()
    }
}

object ComponentHolder {
    fun getComponent(activity: Activity) = TimeslotsComponent(AppComponent.holder.getComponent(activity) as AppComponentImpl)
}
