package base

import account.AccountManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import exponea.CaptionService
import exponea.ExponeaManager
import exponea.ExponeaMapper
import exponea.ExponeaService
import kotlinx.coroutines.CoroutineScope
import mm.CartManager
import navigation.Navigator
import repository.DataRepository
import session.SessionRepository
import settings.SettingsRepository
import tracking.ScreenTracker

/** The newest generation's activity base: the app services each screen assigns from its component. */
open class BaseActivity : AppCompatActivity() {
    lateinit var sessionRepo: SessionRepository
    lateinit var cartManager: CartManager
    lateinit var settingsRepo: SettingsRepository
    lateinit var applicationScope: CoroutineScope

    // screens (h5): the services the feature screens assign, and the one fragment they show as their content
    lateinit var sessionManager: SessionRepository
    lateinit var sessionRepository: SessionRepository
    lateinit var settingsStore: SettingsRepository
    lateinit var trackingService: ScreenTracker
    lateinit var userRepository: DataRepository
    lateinit var cartRepository: CartManager
    lateinit var appSettings: SettingsRepository

    // account screens (h10b): the login's, the app inbox's and the developer settings' services
    lateinit var accountStore: AccountManager
    lateinit var navigator: Navigator
    lateinit var eventLogger: ScreenTracker
    lateinit var userManager: AccountManager
    lateinit var trackingManager: ScreenTracker
    lateinit var exponeaLifecycleModel: ExponeaManager
    lateinit var exponeaMapper: ExponeaMapper
    lateinit var exponeaService: ExponeaService
    lateinit var captionService: CaptionService

    fun findFragment(tag: String): Fragment? = supportFragmentManager.findFragmentByTag(tag)

    fun showFragment(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment, tag).commit()
    }
}
