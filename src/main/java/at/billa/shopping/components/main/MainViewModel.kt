package at.billa.shopping.components.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import at.billa.shopping.api.ApiService
import at.billa.shopping.api.response.ClientConfigVO
import at.billa.shopping.api.response.CustomerVO
import at.billa.shopping.controller.TokenController
import at.billa.shopping.logger.Logger
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The home screen's state: the client configuration with the logged-in customer (null without a login or when the
 * customer could not be loaded; the pair is null when the configuration could not be loaded), and the tab the
 * screen was asked to show.
 */
class MainViewModel(private val apiService: ApiService, private val tokenController: TokenController) : ViewModel() {

    private val disposables = CompositeDisposable()
    private val _configAndCustomer = MutableLiveData<Pair<ClientConfigVO, CustomerVO?>?>()
    val configAndCustomer: LiveData<Pair<ClientConfigVO, CustomerVO?>?> = _configAndCustomer

    private val _selectedTab = MutableLiveData<Int>()

    /** The tab asked for last (TAB_*); it keeps its value when a later request names no tab. */
    val selectedTab: LiveData<Int> = _selectedTab

    fun refresh() {
        disposables.add(apiService.getClientConfig()
            .flatMap { config ->
                if (tokenController.isLoggedIn) {
                    apiService.getCustomer().map<Pair<ClientConfigVO, CustomerVO?>> { Pair(config, it) }
                        .onErrorReturn { Logger.e(it); Pair(config, null) }
                } else {
                    Single.just(Pair<ClientConfigVO, CustomerVO?>(config, null))
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ _configAndCustomer.value = it }, { Logger.e(it); _configAndCustomer.value = null }))
    }

    fun setFavoritesSelected(selected: Boolean) = select(TAB_FAVORITES, selected)
    fun setShopSelected(selected: Boolean) = select(TAB_SHOP, selected)
    fun setBenefitsSelected(selected: Boolean) = select(TAB_BENEFITS, selected)
    fun setAccountSelected(selected: Boolean) = select(TAB_ACCOUNT, selected)
    fun setMoreSelected(selected: Boolean) = select(TAB_MORE, selected)

    private fun select(tab: Int, value: Boolean) {
        if (value) _selectedTab.value = tab
    }

    override fun onCleared() {
        disposables.clear()
    }

    companion object {
        const val TAB_FAVORITES = 0
        const val TAB_SHOP = 1
        const val TAB_BENEFITS = 2
        const val TAB_ACCOUNT = 3
        const val TAB_MORE = 4
    }
}
