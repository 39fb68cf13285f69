/*
 * Shows a content page for the CMS id a caller passes through createIntent. It injects its
 * dependencies through the application component, then narrows the inherited fragment container to
 * a helper-computed width, centres it horizontally and paints it white.
 */
package at.billa.shopping.components.contentpage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import at.billa.service.R
import at.billa.shopping.BaseApplication
import at.billa.shopping.ViewIds

class ContentPageActivity : BaseContentPageActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (application as BaseApplication).component().injectContentPage(this)

        // The container's layout params are cast to LinearLayout.LayoutParams on the next line, so
        // the container's parent must be a LinearLayout or the cast throws ClassCastException.
        findViewById<FrameLayout>(ViewIds.fragment_container).layoutParams.width = ContentPageHelper.getContentWidth(this)
        (findViewById<FrameLayout>(ViewIds.fragment_container).layoutParams as LinearLayout.LayoutParams).gravity = Gravity.CENTER_HORIZONTAL
        findViewById<FrameLayout>(ViewIds.fragment_container).setBackgroundColor(ContextCompat.getColor(this, R.color.white))

        setActionBarTitle(getString(R.string.app_name))
    }

    companion object {

        /**
         * Stores the id under the EXTRA_CMS_ID key, the same key ContentPageOverlayActivity uses.
         */
        fun createIntent(context: Context, cmsId: String) = Intent(context, ContentPageActivity::class.java).apply {
            putExtra("EXTRA_CMS_ID", cmsId)
        }
    }
}
