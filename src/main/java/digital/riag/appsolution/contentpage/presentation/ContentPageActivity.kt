/*
 * Shows a content page picked by the CODENAME intent extra inside one hosted ContentPageFragment,
 * under a toolbar whose up button closes the activity. onCreate takes repositories and settings
 * from the app component, fills the inherited fields and builds a BadgeProvider from the cart and
 * shopping list repositories. It attaches that provider only after the fragment is in place.
 * onResume logs a screen view on every resume from the same extra.
 */
package digital.riag.appsolution.contentpage.presentation

import analytics.trackScreenView
import android.os.Bundle
import androidx.fragment.app.commit
import at.billa.service.R
import badge.BadgeProvider
import badgeview.attachBadgeProvider
import base.BaseActivity
import checks.ComponentPreconditions
import contentpagebinding.ActivityContentPageBinding
import contentpagedi.ContentPageComponent
import contentpagedi.DaggerContentPageComponent
import contentpageui.ContentPageFragment
import delegate.ViewBindingLazy

class ContentPageActivity : BaseActivity() {
    private val binding by ViewBindingLazy { ActivityContentPageBinding.inflate(layoutInflater) }
    /**
     * Set in onCreate before attachBadgeProvider uses it; because it is lateinit, reading it
     * earlier throws.
     */
    lateinit var badgeProvider: BadgeProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dependencies come from the app component behind the content page component
        val components = (ContentPageComponent.get(this) as DaggerContentPageComponent).appComponent
        userRepository = components.userRepository().also { ComponentPreconditions.checkNotNullFromComponent(it) }
        cartRepository = components.cartRepository().also { ComponentPreconditions.checkNotNullFromComponent(it) }
        appSettings = components.appSettings().also { ComponentPreconditions.checkNotNullFromComponent(it) }
        applicationScope = components.applicationScope().also { ComponentPreconditions.checkNotNullFromComponent(it) }
        badgeProvider = BadgeProvider(
            components.cartRepository().also { ComponentPreconditions.checkNotNullFromComponent(it) },
            components.shoppingListRepository().also { ComponentPreconditions.checkNotNullFromComponent(it) },
        )
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
        val codename =
            intent.getStringExtra("CODENAME") ?: throw IllegalArgumentException("cannot start ContentPageActivity without CODENAME extra")
        // After recreation the fragment manager already holds the tagged fragment, so it is reused
        // instead of building a new one with index -1.
        val contentPageFragment = supportFragmentManager.findFragmentByTag("ContentPageFragment") as ContentPageFragment?
            ?: ContentPageFragment.newInstance(-1, codename)
        supportFragmentManager.commit(allowStateLoss = false) {
            replace(R.id.fragmentContainer, contentPageFragment, "ContentPageFragment")
        }
        // For codename "offers" the badge key becomes "contentpage:offers".
        attachBadgeProvider(this, badgeProvider, "contentpage:$codename")
    }

    override fun onResume() {
        super.onResume()
        val codename = intent.getStringExtra("CODENAME")
        // For the same example this tracks "content:offers" with category "content", once per
        // resume.
        if (codename != null) trackScreenView("content:$codename", "content")
    }

    companion object {
        const val DEFAULT_INDEX: Int = 0
    }
}
