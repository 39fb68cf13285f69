package digitalwalletdi

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import injection.AppComponent
import injection.AppComponentImpl
import javax.inject.Provider
import walletdata.WalletViewModelFactory

/** The wallet screens' component: their view model factory on the app component's wallet API. */
class DaggerDigitalWalletComponent(appComponent: AppComponentImpl) {
    val viewModelFactoryProvider = Provider<ViewModelProvider.Factory> { WalletViewModelFactory(appComponent.walletApi) }
}

object DigitalWalletComponent {
    fun get(context: Context): Any = DaggerDigitalWalletComponent(AppComponent.from(context) as AppComponentImpl)
}
