package contentpagebinding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import at.billa.service.R

/** The binding of layout activity_content_page: the toolbar above the fragment container. */
class ActivityContentPageBinding(val root: View, val toolbar: Toolbar) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityContentPageBinding {
            val root = inflater.inflate(R.layout.activity_content_page, null, false)
            return ActivityContentPageBinding(root, root.findViewById(R.id.toolbar))
        }
    }
}
