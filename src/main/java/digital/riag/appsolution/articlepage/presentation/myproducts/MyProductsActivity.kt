/*
 * Shows the favourites screen under a toolbar titled from a string resource, whose up arrow
 * behaves like back. Its content is a products fragment placed into the container.
 */
package digital.riag.appsolution.articlepage.presentation.myproducts

import android.os.Bundle
import at.billa.service.R
import base.BaseActivity
import listeners.TermSelectionListener
import myproductsbinding.ActivityMyProductsBinding
import myproductslist.MyProductsFragment

class MyProductsActivity : BaseActivity(), TermSelectionListener {

    private val binding: ActivityMyProductsBinding by lazy {
        ActivityMyProductsBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setSupportActionBar(binding.appBar.toolbar)
        title = getString(R.string.FavouritesPage_Name)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Routes the toolbar's navigation icon to the normal back handling, so up and the system
        // back button act the same.
        binding.appBar.toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // This runs on every onCreate. Replace puts a fresh instance into R.id.container under the
        // tag MyProductsFragment, in place of whatever the container holds.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.container, MyProductsFragment(), "MyProductsFragment")
        fragmentTransaction.commit()
    }

    override fun onTermSelected(termType: String?, term: String?) {}

}
