/*
 * Hosts FavoritesFragment under the favourites title; callers open the screen with createIntent.
 */
package at.billa.shopping.components.favorites

import android.content.Context
import android.content.Intent
import android.os.Bundle
import at.billa.service.R
import at.billa.shopping.BaseActivity2

/** The customer's favourite articles (the home screen's favourites entry). */
class FavoritesActivity : BaseActivity2() {

    companion object {
        fun createIntent(context: Context) = Intent(context, FavoritesActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.catalogue_favorites_title)
        val tag = FavoritesFragment::class.java.name
        // A fragment that findFragment returns for the class-name tag is shown again, and a new
        // FavoritesFragment is made only when none is found.
        showFragment(findFragment(tag) ?: FavoritesFragment(), false, tag)
    }
}
