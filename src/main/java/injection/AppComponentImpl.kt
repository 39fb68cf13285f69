package injection

import account.AccountManager
import android.app.Application
import android.content.SharedPreferences
import at.billa.frischgekocht.service.webservices.auth.CustomerAuthenticator
import at.billa.frischgekocht.service.webservices.general.TokenNotRelatedInterceptor
import at.billa.service.R
import bn.ContentApi
import config.ConsentManager
import devsettings.DeveloperSettingsRepository
import digital.riag.appsolution.DataPolicyManager
import digital.riag.appsolution.common.shoppinglist.db.ShoppingListDb
import ecom.EcomConfigRepository
import exponea.ExponeaService
import hl.ConfigRepository
import installation.InstallIdProvider
import java.io.File
import javax.inject.Provider
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import mm.CartManager
import network.AppSolutionApi
import okhttp3.Cache
import okhttp3.OkHttpClient
import pt.PageRepository
import push.AppSolutionPush
import rating.AppRatingManager
import repository.DataRepository
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import session.SessionRepository
import settings.SettingsRepository
import shoppinglist.ShoppingListRepo
import timber.log.Timber

/**
 * The newest generation's app component, written by hand (no Dagger processor runs): one instance of each service
 * per Application, made on first use. The API client (setting newapp_api_base_url) sends the customer's token of the
 * app's login and keeps answers in an HTTP cache (the content pages the app pre-caches).
 */
class AppComponentImpl(private val application: Application) : AppComponent {
    private val preferences: SharedPreferences by lazy { application.getSharedPreferences("appsolution", 0) }
    private val scope by lazy {
        CoroutineScope(SupervisorJob() + Dispatchers.Main + CoroutineExceptionHandler { _, e -> Timber.e(e) })
    }
    private val accounts by lazy { AccountManager(application) }
    private val httpCache by lazy { Cache(File(application.cacheDir, "appsolution-http"), 10L * 1024 * 1024) }
    private val retrofit by lazy {
        // the customer client of the app's login (as OkHttpClientFactory's), with the token on every request
        val client = OkHttpClient.Builder()
            .authenticator(CustomerAuthenticator(application))
            .addNetworkInterceptor(TokenNotRelatedInterceptor.create())
            .addInterceptor { chain ->
                val auth = accounts.authorization()
                chain.proceed(if (auth == null) chain.request() else chain.request().newBuilder().header("Authorization", auth).build())
            }
            .cache(httpCache)
            .build()
        Retrofit.Builder().baseUrl(developerSettingsRepo.baseUrl(application.getString(R.string.newapp_api_base_url))).client(client)
            .addConverterFactory(GsonConverterFactory.create()).build()
    }
    private val api by lazy { retrofit.create(AppSolutionApi::class.java) }
    internal val contentApi by lazy { retrofit.create(ContentApi::class.java) }
    private val configRepository by lazy { ConfigRepository(api) }
    private val dataRepository by lazy { DataRepository(api, accounts, preferences) }
    private val shoppingList by lazy {
        ShoppingListRepo(androidx.room.Room.databaseBuilder(application, ShoppingListDb::class.java, "shoppinglist.db").build().shoppingListDao())
    }
    private val carts by lazy { CartManager(api, accounts, shoppingList, scope) }
    private val installIds by lazy { InstallIdProvider(preferences) }

    val appSolutionPush by lazy { AppSolutionPush(preferences) }
    val dataRepositoryProvider = Provider { dataRepository }
    val applicationScopeProvider = Provider { scope }
    val accountManagerProvider = Provider { accounts }
    val installationIdProviderProvider = Provider { installIds }
    val dataStoreProvider = Provider { preferences }
    val pageRepoProvider = Provider { PageRepository(contentApi) }
    val cacheStoreProvider = Provider { httpCache }

    fun configRepo(): ConfigRepository = configRepository
    fun applicationScope(): CoroutineScope = scope
    fun ioDispatcher(): fo.ContentDispatcher = Dispatchers.IO
    fun cartManager(): CartManager = carts
    fun accountManager(): AccountManager = accounts
    fun shoppingListRepo(): ShoppingListRepo = shoppingList

    // the main screen's services
    private val sessions by lazy { SessionRepository() }
    private val appSettings by lazy { SettingsRepository(preferences) }
    private val ecomConfig by lazy { EcomConfigRepository(api, scope) }
    internal val consentManager by lazy { ConsentManager(configRepository, developerSettingsRepo) }
    internal val dataPolicyManager by lazy { DataPolicyManager(application) }
    internal val developerSettingsRepo by lazy { DeveloperSettingsRepository(preferences) }
    val ecomConfigRepoImplProvider = Provider { ecomConfig }
    val exponeaServiceProvider = Provider { ExponeaService() }
    val appRatingManagerProvider = Provider { AppRatingManager(preferences) }

    fun sessionRepo(): SessionRepository = sessions
    fun settingsRepo(): SettingsRepository = appSettings

    // account screens (h10b): login, app inbox, developer settings and the plastic card's API
    private val flags by lazy { featureflags.FlagService(preferences) }
    internal val accountApi by lazy { retrofit.create(network.AccountApi::class.java) }
    val analyticsProvider = Provider { analytics.Analytics }
    val settingsStore: SettingsRepository get() = appSettings
    val exponeaDataSource: ExponeaService get() = exponeaService()
    fun accountStore(): AccountManager = accounts
    fun userManager(): AccountManager = accounts
    fun navigator(): navigation.Navigator = navigator
    fun eventLogger(): tracking.ScreenTracker = tracking.ScreenTracker
    fun trackingManager(): tracking.ScreenTracker = tracking.ScreenTracker
    fun flagService(): featureflags.FlagService = flags
    fun exponeaService(): ExponeaService = exponeaServiceProvider.get()
    fun exponeaRepository(): ExponeaService = exponeaService()
    fun exponeaLifecycleModel(): exponea.ExponeaManager = exponea.ExponeaManager(exponeaService())
    fun exponeaMapper(): exponea.ExponeaMapper = exponea.ExponeaMapper()
    fun captionService(): exponea.CaptionService = exponea.CaptionService()

    // checkout area (cart, service selection, click & collect, time slots, checkout): its API with the customer's
    // selection, the device's location, and the view model factory of those screens
    val checkoutRepository by lazy { checkoutdata.CheckoutRepository(retrofit.create(checkoutdata.CheckoutApi::class.java)) }
    val walletApi: walletdata.WalletApi by lazy { retrofit.create(walletdata.WalletApi::class.java) } // wallet, order history (h9b)
    private val locationHelper by lazy { location.LocationHelper(application) }
    val locationHelperProvider = Provider { locationHelper }
    val viewModelFactoryProvider = Provider<androidx.lifecycle.ViewModelProvider.Factory> { checkoutdata.CheckoutViewModelFactory(this) }
    internal val purchaseStorage by lazy { purchase.PurchaseStorage(application) }
    internal val configurationRepository by lazy { configuration.ConfigurationRepository(application) }

    // checkout steps (h11): the view models' navigator, the app's identity and base URL for the web pages, the API
    // client for the payment page, and the service selection's link to the rest of the app
    private val navigator = navigation.Navigator(application)
    val navigatorProvider = Provider { navigator }
    val baseUrlProvider: common.BaseUrlProvider by lazy { appinfo.DefaultBaseUrlProvider(application) }
    val appInfoProvider by lazy { appinfo.AppInfoProvider(application) }
    val installIdProviderProvider = Provider { installIds }
    val coreComponent: AppComponentImpl get() = this
    fun networkClient(): network.NetworkClient = retrofit.callFactory() as okhttp3.OkHttpClient
    val coreService: appcore.CoreService get() = checkoutRepository
    val serviceSelectionDependencyProvider = Provider { dependency.ServiceSelectionDependency() }

    // screens (h5): the feature screens' services and their API
    internal val screensApi by lazy { retrofit.create(network.ScreensApi::class.java) }
    fun sessionManager(): SessionRepository = sessions
    fun sessionRepository(): SessionRepository = sessions
    fun settingsStore(): SettingsRepository = appSettings
    fun trackingService(): tracking.ScreenTracker = tracking.ScreenTracker
    fun userRepository(): DataRepository = dataRepository
    fun cartRepository(): CartManager = carts
    fun appSettings(): SettingsRepository = appSettings
    fun shoppingListRepository(): ShoppingListRepo = shoppingList
    fun application(): Application = application

    // shopping list (h9a): its API (categories, articles) and the categories kept in CategoriesDb
    val shoppingListApi: shoppinglist.ShoppingListApi by lazy { retrofit.create(shoppinglist.ShoppingListApi::class.java) }
    val categoriesRepository by lazy {
        categorydata.CategoriesRepository(shoppingListApi, androidx.room.Room.databaseBuilder(application,
            digital.riag.appsolution.shoppinglist.db.categories.CategoriesDb::class.java, "categories.db").build())
    }
    // search, my products, store finder (h10a): their API
    internal val findApi by lazy { retrofit.create(network.FindApi::class.java) }
}
