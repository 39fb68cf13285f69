/*
 * Hosts the Compose login screen and reports its outcome to the caller. onCreate plays the opening
 * transition, records a screen view, copies four dependencies from the core component into
 * base-class fields, sets the view-model factory and renders LoginScreen with finishWithResult as
 * its completion callback. finishWithResult emits the result on LoginIntEvents, sets the activity
 * result and finishes. onPause then plays the closing transition. viewModelFactory must be set in
 * onCreate before viewModel is first read.
 */
package digital.riag.appsolution.loginint.presentation

import android.app.Activity
import android.os.Build
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import at.billa.service.R

import base.BaseActivity

import checks.NullChecks

import di.ActivityComponents
import di.MainActivityComponent

import kotlinx.coroutines.launch

import tracking.ScreenTracker

import transitions.ActivityTransitions

import viewmodels.LoginIntViewModel

class LoginIntActivity : BaseActivity() {

    /**
     * Reading this before onCreate assigns it throws UninitializedPropertyAccessException.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Resolves the store and factory only on first access and then caches the instance, so the
     * factory must already be set by then.
     */
    val viewModel: LoginIntViewModel by ViewModelLazy(LoginIntViewModel::class, { viewModelStore }, { viewModelFactory }, { defaultViewModelCreationExtras })
    companion object {
        @JvmStatic
        fun finishWithResult(loginActivity: LoginIntActivity, success: Boolean) {
            // The emission is launched asynchronously, so it may run after setResult and finish
            // below. The scope is cancelled when the activity is destroyed.
            loginActivity.lifecycleScope.launch { LoginIntEvents.emitResult(success) }
            loginActivity.setResult(if (success) Activity.RESULT_OK else Activity.RESULT_CANCELED)
            loginActivity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On API 34 and newer the helper applies the transition. Older versions slide the login
        // screen in while the previous screen stays put.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) ActivityTransitions.applyOpenTransition(this)
        else overridePendingTransition(R.anim.slide_in , R.anim.stay)
        ScreenTracker.trackScreen("login","login")
        // Throws ClassCastException if the component for this activity is not a
        // MainActivityComponent.
        val appComponent = (ActivityComponents.get(this) as MainActivityComponent)
        val coreComponent = appComponent.coreComponent
        // Injects the base activity's dependencies by hand
        val accountStore = coreComponent.accountStore()
        NullChecks.requireProvided(accountStore)
        this.accountStore = accountStore
        val settingsStore = coreComponent.settingsStore()
        NullChecks.requireProvided(settingsStore)
        this.settingsStore = settingsStore
        val navigator = coreComponent.navigator()
        NullChecks.requireProvided(navigator)
        this.navigator = navigator
        val eventLogger = coreComponent.eventLogger()
        NullChecks.requireProvided(eventLogger)
        this.eventLogger = eventLogger
        // Must happen before anything reads viewModel, because the lazy delegate pulls this
        // factory on first access.
        viewModelFactory = appComponent.viewModelFactoryProvider.get()
        setContent {
            LoginScreen(Companion::finishWithResult)
        }
    }

    override fun onPause() {
        super.onPause()
        // Only plays when the activity is leaving, not when it is merely backgrounded.
        if (this.isFinishing) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) ActivityTransitions.applyCloseTransition(this)
            else overridePendingTransition(R.anim.stay, R.anim.slide_out)
        }
    }
}
