/*
 * Hosts one TabPageFragment for the codename passed in the launching intent. onCreate copies
 * repositories from the tab page component, builds the badge provider, sets up the layout and
 * toolbar, then reuses or adds the fragment under a fixed tag. Finally it attaches the badge
 * provider under a key derived from the codename. showFragment serves FragmentNavigator callers by
 * delegating to FragmentUtils with this layout's fragment container.
 */
package digital.riag.appsolution.tabpage.presentation

import android.os.Bundle
import at.billa.service.R
import bi.ToolbarFragmentLifecycleCallbacks
import em.BadgeProvider
import er.LazyBinding
import f6.FragmentUtils
import jq.TabPageBinding
import kq.TabPageComponentHolder
import n6.ProviderUtils
import oq.TabPageFragment
import yk.BaseActivity
import zi.FragmentNavigator

class TabPageActivity : BaseActivity(), FragmentNavigator {

    /**
     * Inflated lazily on first access, which happens at setContentView, after super.onCreate.
     */
    private val binding by LazyBinding { TabPageBinding.inflate(layoutInflater) }

    /**
     * Assigned inside the component block and read again at the attach call; reading it before
     * onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var badgeProvider: BadgeProvider

    override fun showFragment(tag: String, arg: String) {
        FragmentUtils.showFragment(this, tag, arg, fragmentContainer = R.id.fragmentContainer)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        TabPageComponentHolder.getComponent(this).run {
            sessionRepository = repositories.sessionRepository
            basketRepository = repositories.basketRepository
            shopRepository = repositories.shopRepository
            accountRepository = repositories.accountRepository
            badgeProvider = BadgeProvider(repositories.basketRepository, repositories.pushDispatcher)
        }

        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.toolbar.setNavigationOnClickListener { finish() }

        // Without the extra the activity fails at startup with IllegalArgumentException rather
        // than showing an empty page.
        val codename = intent.getStringExtra("CODENAME")
            ?: throw java.lang.IllegalArgumentException("cannot start TabPageActivity without CODENAME extra")

        // After a configuration change the fragment manager restores the fragment under this tag,
        // so the lookup reuses it; the isAdded check keeps a second copy from being added.
        val fragment =
            supportFragmentManager.findFragmentByTag("TabPageFragment") as TabPageFragment? ?: TabPageFragment.newInstance(
                codename
            )

        if (!fragment.isAdded) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.fragmentContainer, fragment, "TabPageFragment")
                .commit()
        }

        // Keeps the toolbar in sync with the fragments shown in this activity
        supportFragmentManager.registerFragmentLifecycleCallbacks(
            ToolbarFragmentLifecycleCallbacks(binding.toolbar),
            false
        )

        // The key carries the codename, so a codename "deals" gives "tabpage:deals".
        ProviderUtils.attach(this, badgeProvider, "tabpage:$codename")
    }
}
