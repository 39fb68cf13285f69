package jq

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import at.billa.service.R

/** The tab page screen's layout: the toolbar above the fragment container (the content page's layout). */
class TabPageBinding(val root: View, val toolbar: Toolbar) {
    companion object {
        fun inflate(inflater: LayoutInflater): TabPageBinding {
            val root = inflater.inflate(R.layout.activity_content_page, null, false)
            return TabPageBinding(root, root.findViewById(R.id.toolbar))
        }
    }
}
