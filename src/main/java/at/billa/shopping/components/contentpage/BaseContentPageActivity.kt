package at.billa.shopping.components.contentpage

import android.os.Bundle
import at.billa.shopping.BaseActivity
import at.billa.shopping.api.ContentApi
import javax.inject.Inject

/** Base of the content page screens: shows the CMS page of the intent's "EXTRA_CMS_ID" in the layout's fragment_container. */
abstract class BaseContentPageActivity : BaseActivity() {

    @Inject
    lateinit var contentApi: ContentApi

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // after the subclass's onCreate, which may set its own layout
        val tag = ContentPageFragment::class.java.name
        if (findFragment(tag) == null) {
            showFragment(ContentPageFragment.newInstance(intent.getStringExtra(EXTRA_CMS_ID) ?: ""), false, tag)
        }
    }

    companion object {
        const val EXTRA_CMS_ID = "EXTRA_CMS_ID"
    }
}
