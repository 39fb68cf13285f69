/*
 * Presents a warning as a dialog-styled overlay. onCreate inflates the shared dialog layout, makes
 * its close icon finish the activity and restyles that icon. It then shows JoeWarningFragment
 * under its class-name tag, reusing one that is already attached.
 */
package at.billa.shopping.components.joe.dialog

import android.content.Context
import android.content.Intent
import android.os.Bundle
import at.billa.service.R
import at.billa.shopping.BaseActivity
import at.billa.shopping.BaseApplication
import at.billa.shopping.components.contentpage.contentWidth
import android.widget.FrameLayout
import android.widget.ImageView

class JoeWarningOverlayActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as BaseApplication).appComponent().inject(this)

        setContentView(R.layout.activity_dialog_base)

        // Tapping the close icon finishes the activity, which dismisses the whole overlay.
        findViewById<ImageView>(R.id.dialogBaseClose).setOnClickListener {
            finish()
        }

        // Must run after setContentView, because it looks up views in the inflated layout; called
        // any earlier, the lookups would find no views.
        setupCloseButton()

        val fragmentTag = JoeWarningFragment::class.java.name
        val fragment = findFragment(fragmentTag) ?: JoeWarningFragment.newInstance()
        showFragment(fragment, false, fragmentTag)
    }

    /**
     * Use this companion to create an Intent to this activity
     */
    companion object Launcher {
        fun createIntent(context: Context) =
            Intent(context, JoeWarningOverlayActivity::class.java)
    }

    private fun setupCloseButton() {
        // Yellow close icon on a red circular background
        val dialogBaseClose = findViewById<ImageView>(R.id.dialogBaseClose)
        dialogBaseClose.setImageResource(R.drawable.ic_close_yellow)
        dialogBaseClose.background =
            androidx.core.content.ContextCompat.getDrawable(this, R.drawable.circular_billa_red)

        // Overrides the container width from the layout with the value computed by contentWidth
        // for this activity.
        findViewById<FrameLayout>(R.id.dialog_container).layoutParams.width = contentWidth(this)
    }
}
