/*
 * Hosts one list fragment for either click-and-collect or drive-in areas. The choice rests on the
 * collection type that one of the two companion factories puts into the launch intent under
 * ARG_COLLECTION_TYPE, and that type also picks the window title.
 */
package at.billa.shopping.components.collectarealist.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import at.billa.service.R
import at.billa.shopping.BaseActivity
import at.billa.shopping.components.general.CollectionType

class CollectAreaListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val tag = CollectAreaListFragment::class.java.name

        // The fragment is only built and shown when none with this tag is attached yet, for
        // example after a configuration change restores it, so a second copy is not stacked on
        // top.
        if (findFragment(tag) == null) {
            val fragment: CollectAreaListFragment

            // Only CLICK_AND_COLLECT picks the click-and-collect title and fragment; DRIVE_IN, a
            // missing extra or any other value falls through to drive-in.
            when (intent.getSerializableExtra("ARG_COLLECTION_TYPE")) {
                CollectionType.CLICK_AND_COLLECT -> {
                    setTitle(R.string.click_and_collect_list_window_title)
                    fragment = CollectAreaListFragment.createClickAndCollect()
                }
                else -> {
                    setTitle(R.string.drive_in_list_window_title)
                    fragment = CollectAreaListFragment.createDriveIn()
                }
            }

            showFragment(fragment, false, tag)
        }
    }

    companion object {

        fun createClickAndCollectIntent(context: Context): Intent {
            return Intent(context, CollectAreaListActivity::class.java)
                    .putExtra("ARG_COLLECTION_TYPE", CollectionType.CLICK_AND_COLLECT)
        }

        fun createDriveInIntent(context: Context): Intent {
            return Intent(context, CollectAreaListActivity::class.java)
                    .putExtra("ARG_COLLECTION_TYPE", CollectionType.DRIVE_IN)
        }
    }
}
