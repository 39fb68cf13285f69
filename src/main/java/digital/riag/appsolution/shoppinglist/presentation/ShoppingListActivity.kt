/*
 * Hosts the shopping list screen. onCreate takes the ViewModel factory from the shopping list
 * component, inflates the layout, sets up the toolbar and puts ShoppingListFragment into the
 * container. The order matters: viewModelFactory must be assigned before viewModel is first read,
 * which happens in onResume.
 */
package digital.riag.appsolution.shoppinglist.presentation

import android.os.Bundle
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelProvider
import at.billa.service.R
import shoppinglistbinding.ShoppingListBinding
import shoppinglistdi.ShoppingListComponent
import shoppinglistdi.ShoppingListComponentProvider
import shoppinglistui.ShoppingListClickListener
import shoppinglistui.ShoppingListFragment
import shoppinglistui.ShoppingListViewModel
import tracking.ScreenTracker
import viewsupport.ViewAccessibility

class ShoppingListActivity : AppCompatActivity() {
  /**
   * Inflated on first access, which is the setContentView call in onCreate.
   */
  val binding by lazy {
      ShoppingListBinding.inflate(layoutInflater)
    }

  /**
   * The factory lambda runs only when viewModel is first read, so reading it before onCreate
   * assigns viewModelFactory throws.
   */
  val viewModel: ShoppingListViewModel by viewModels { viewModelFactory }

  lateinit var viewModelFactory: ViewModelProvider.Factory

  var resumed = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The factory comes from the shopping list component
    viewModelFactory =
      (ShoppingListComponentProvider.holder.from(this) as ShoppingListComponent)
        .shoppingListViewModelFactory.get() as ViewModelProvider.Factory
    setContentView(binding.root)
    setupToolbar()
    // After recreation, the fragment restored under this tag is reused instead of a new one being
    // created.
    val fragment =
      supportFragmentManager.findFragmentByTag("ShoppingListFragment")
        as ShoppingListFragment?
        ?: ShoppingListFragment()
    supportFragmentManager.commit {
      replace(R.id.fragmentContainer, fragment, "ShoppingListFragment")
    }
    // Same listener class as the toolbar navigation, told apart by the second argument (1 here, 0
    // there).
    binding.addButton.setOnClickListener(ShoppingListClickListener(this, 1))
  }

  private fun setupToolbar() {
    setSupportActionBar(binding.toolbar)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    binding.toolbar.setNavigationOnClickListener(ShoppingListClickListener(this, 0))
    // Mark the toolbar's title view
    (binding.toolbar.children
      .firstOrNull { it is TextView && it.text.toString() == getString(R.string.ShoppingList_Title) }
      as TextView?)
      ?.let { ViewAccessibility.setHeading(it, true) }
  }

  override fun onResume() {
    super.onResume()
    // Cleared on every resume, before the ViewModel's active state is set to false.
    resumed = false
    viewModel.activeState.update(false)
    ScreenTracker.trackScreen("shoppinglist", "shoppinglist")
  }

  companion object {
    const val INITIAL_VALUE = 0
  }
}
