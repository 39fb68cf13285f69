package f6

import androidx.fragment.app.FragmentActivity
import contentpageui.ContentPageFragment
import oq.TabPageFragment

object FragmentUtils {
    /** Shows the page named by tag (contentpage or tabpage) for the codename arg in the container, Back returning. */
    fun showFragment(activity: FragmentActivity, tag: String, arg: String, fragmentContainer: Int) {
        val fragment = when (tag) {
            "contentpage" -> ContentPageFragment.newInstance(-1, arg)
            "tabpage" -> TabPageFragment.newInstance(arg)
            else -> return
        }
        activity.supportFragmentManager.beginTransaction().replace(fragmentContainer, fragment, tag).addToBackStack(tag).commit()
    }
}
