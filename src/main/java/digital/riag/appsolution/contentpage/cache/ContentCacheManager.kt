/*
 * Startup initializer that warms the content-page cache. create collects its dependencies from the
 * content component, but only when the application context implements AppComponentAware. Otherwise
 * no field is ever assigned, and reading any of them would throw. It then starts preCachePages on
 * the application scope. That method loads the config and, on failure, logs and stops; on success
 * it calls cachePage once for each configured page id, passing the current cart details. It
 * declares no other initializers as dependencies.
 */
package digital.riag.appsolution.contentpage.cache

import android.content.Context
import androidx.startup.Initializer
import bn.ContentApi
import dn.ComponentLookup
import dn.ContentComponent
import fo.ContentDispatcher
import gl.AppComponentAware
import hl.ConfigRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import mm.CartManager
import pt.ClientType
import pt.PageRepository
import s6.ConfigFailure
import s6.ConfigSuccess
import timber.log.Timber
import vm.PageCache

class ContentCacheManager : Initializer<Unit> {

    lateinit var contentApi: ContentApi
    lateinit var configRepo: ConfigRepository
    lateinit var pageRepo: PageRepository
    lateinit var applicationScope: CoroutineScope
    lateinit var ioDispatcher: ContentDispatcher
    lateinit var pageCache: PageCache
    lateinit var cartManager: CartManager

    override fun create(context: Context) {
        if (context.applicationContext is AppComponentAware) {
            // The cast throws if the lookup returns anything other than a ContentComponent.
            val component = ComponentLookup.get(context) as ContentComponent
            contentApi = component.contentApiProvider.get()
            val appComponent = component.appComponent
            configRepo = appComponent.configRepo()
            pageRepo = appComponent.pageRepoProvider.get()
            applicationScope = appComponent.applicationScope()
            ioDispatcher = appComponent.ioDispatcher()
            pageCache = PageCache(appComponent.cacheStoreProvider.get())
            cartManager = appComponent.cartManager()
            // Launched on the application scope, so create returns without waiting for the network
            // calls.
            applicationScope.launch {
                preCachePages()
            }
        }
    }

    /**
     * Pages are requested one after another, and each cachePage call suspends until it finishes.
     * There is no try/catch here, so an exception ends the loop and the pages that remain are not
     * requested.
     */
    private suspend fun preCachePages() {
        val config = when (val result = configRepo.load(null)) {
            is ConfigSuccess -> result.value
            is ConfigFailure -> {
                Timber.d(result.error, "Can't pre cache content pages, config failed to load")
                // Returning at this point skips caching for every page.
                return
            }
        }

        Timber.d("Pre caching content pages ${config.pages.joinToString()}")

        // The cart is read once and shared by all pages. The first value of the price flow, the
        // content key and cart validity are read again on every pass, so three pages mean three
        // reads of each. firstOrNull gives null if the flow completes without emitting anything.
        val cart = cartManager.getCart()
        config.pages.forEach { page ->
            contentApi.cachePage(
                pageId = page,
                deviceClass = ClientType.ANDROID.toString(),
                cartTotalPrice = cartManager.priceFlow.firstOrNull()?.totalPrice,
                cartProductId = cart?.productId,
                cartProductOptions = cart?.productOptions,
                cartPartnerCode = cart?.partnerCode,
                cartPmTrackingRef = cart?.pmTrackingRef,
                cartAffiliateCode = cart?.affiliateCode,
                cartGcode = cart?.gcode,
                cartReferrer = cart?.referrer,
                cartUtmSource = cart?.utm?.source,
                cartUtmMedium = cart?.utm?.medium,
                contentKey = cartManager.fetchContentKey(),
                cartValid = cartManager.cartStore.state.value.isValid(),
            )
        }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
