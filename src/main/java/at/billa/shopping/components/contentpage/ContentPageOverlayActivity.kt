/*
 * Presents a CMS content page as a dialog-style screen. It swaps in the dialog base layout,
 * finishes when the close button is tapped and sizes the dialog container to a helper-computed
 * width.
 */
package at.billa.shopping.components.contentpage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import at.billa.service.R
import at.billa.shopping.BaseApplication
import at.billa.shopping.ViewIds

class ContentPageOverlayActivity : BaseContentPageActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (application as BaseApplication).component().injectContentPageOverlay(this)

        // The close button and dialog container are looked up after this call, so they must exist
        // in this layout.
        setContentView(R.layout.activity_dialog_base)

        findViewById<ImageView>(ViewIds.DIALOG_CLOSE_BUTTON).setOnClickListener {
            finish()
        }

        findViewById<FrameLayout>(ViewIds.dialog_container).layoutParams.width = ContentPageHelper.getDialogWidth(this)
    }

    companion object {

        fun createIntent(context: Context, cmsId: String) = Intent(context, ContentPageOverlayActivity::class.java).apply {
            putExtra("EXTRA_CMS_ID", cmsId)
        }
    }
}
