/*
 * Hosts the login screen. onCreate takes the view model factory from the JoeLoginComponent before
 * the lazy viewModel is touched, plays an open transition, and requires a JoeLoginMode in the MODE
 * extra. It then inflates the layout and makes its toolbar the action bar, whose navigation button
 * cancels with RESULT_CANCELED. onPause plays the matching close transition, but only while the
 * activity is finishing.
 */
package digital.riag.appsolution.joelogin.presentation

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.widget.LinearLayout

import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider

import analytics.Analytics

import androidx.appcompat.app.AppCompatActivity as CompatActivity

import at.billa.service.R

import joelogindi.JoeLoginComponent
import joelogindi.JoeLoginComponentImpl

import joeloginui.JoeLoginViewModel

import loginmode.JoeLoginMode

import transitions.ActivityTransitions

import viewutil.ViewFinder

internal class JoeLoginActivity : CompatActivity() {

    /**
     * Must be set before viewModel is first read, because the viewModels delegate reads it lazily.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val viewModel: JoeLoginViewModel by viewModels { viewModelFactory }

    fun cancel() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (JoeLoginComponent
            .factory
            .get(this) as JoeLoginComponentImpl)
            .let {
                // Runs before the viewModel.mode assignment below, which is the first access of
                // the lazy viewModel.
                viewModelFactory = it.joeLoginViewModelFactoryProvider.get()
            }

        // On API 34 and above, ActivityTransitions handles the animation. Older releases use the
        // deprecated overridePendingTransition to slide the new screen in over a still one.
        if (Build.VERSION.SDK_INT >= 34) {
            ActivityTransitions.applyOpenTransition(this)
        } else {
            @Suppress("DEPRECATION")
            overridePendingTransition(R.anim.slide_in, R.anim.stay)
        }

        // A missing or null MODE extra makes error() throw IllegalStateException, so every caller
        // must pass a JoeLoginMode.
        viewModel.mode = intent.getSerializableExtra("MODE") as JoeLoginMode?
            ?: error("JoeLoginActivity started without MODE extra")

        val view = layoutInflater.inflate(R.layout.activity_joe_login, null, false)
        // If the layout lacks the toolbar, startup fails with a message naming the missing
        // resource.
        val toolbar = ViewFinder.findChildViewById<Toolbar>(view, R.id.toolbar)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(view.resources.getResourceName(R.id.toolbar))
            )
        // The cast throws ClassCastException if the layout's root is not a LinearLayout.
        setContentView(view as LinearLayout)

        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { cancel() }

        // An empty title keeps the toolbar from showing the activity label.
        title = ""

        Analytics.trackScreen("login", "login")
    }

    override fun onPause() {
        super.onPause()

        // Limited to finishing, so a pause for any other reason does not play the exit animation.
        if (isFinishing) {
            if (Build.VERSION.SDK_INT >= 34) {
                ActivityTransitions.applyCloseTransition(this)
            } else {
                @Suppress("DEPRECATION")
                overridePendingTransition(R.anim.stay, R.anim.slide_out)
            }
        }
    }
}
