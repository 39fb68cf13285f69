/*
 * Builds the main screen's view model from the API service and token controller given to the
 * constructor, and rejects any other view model class.
 */
package at.billa.shopping.modules

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import at.billa.shopping.api.ApiService
import at.billa.shopping.components.main.MainViewModel
import at.billa.shopping.controller.TokenController
import javax.inject.Inject

/** Makes the activities' view models with their dependencies from the app component. */
class ActivityComponent @Inject constructor(
    private val apiService: ApiService,
    private val tokenController: TokenController
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when (modelClass) {
        // The match is by exact class equality, so a subclass of MainViewModel also reaches the
        // exception branch. Each call builds a new instance.
        MainViewModel::class.java -> MainViewModel(apiService, tokenController) as T
        else -> throw IllegalArgumentException("unknown view model " + modelClass.name)
    }
}
