package navigation

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import java.lang.ref.WeakReference

/**
 * Navigates the screen on top for the view models, which hold no NavController: the navigation host of the activity
 * last resumed (followed through the application's activity callbacks).
 */
class Navigator(application: Application) : Application.ActivityLifecycleCallbacks {
    private var resumed = WeakReference<Activity>(null)

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    private val navController: NavController?
        get() = ((resumed.get() as? FragmentActivity)?.supportFragmentManager?.primaryNavigationFragment as? NavHostFragment)?.navController

    fun navigate(destination: Int, args: Bundle? = null) {
        navController?.navigate(destination, args)
    }

    /** Back to the previous screen of the flow, or (destination) back to that screen. */
    fun back(destination: Int? = null) {
        if (destination == null) navController?.popBackStack() else navController?.popBackStack(destination, false)
    }

    /** Starts the activity from the screen on top. */
    fun start(activity: Class<out Activity>) {
        resumed.get()?.let { it.startActivity(Intent(it, activity)) }
    }

    override fun onActivityResumed(activity: Activity) {
        resumed = WeakReference(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
