package base

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import mm.CartManager
import session.SessionRepository
import settings.SettingsRepository

/** The newest generation's activity base: the app services each screen assigns from its component. */
open class BaseActivity : AppCompatActivity() {
    lateinit var sessionRepo: SessionRepository
    lateinit var cartManager: CartManager
    lateinit var settingsRepo: SettingsRepository
    lateinit var applicationScope: CoroutineScope
}
