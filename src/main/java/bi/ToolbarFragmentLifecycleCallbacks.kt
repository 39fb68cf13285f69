package bi

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** A fragment whose title the host's toolbar shows. */
interface ToolbarTitleSource {
    val toolbarTitle: StateFlow<String?>
}

/** Keeps the toolbar's title on the title of the fragment shown (a ToolbarTitleSource) while its view lives. */
class ToolbarFragmentLifecycleCallbacks(private val toolbar: Toolbar) : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
        val source = f as? ToolbarTitleSource ?: return
        f.viewLifecycleOwner.lifecycleScope.launch { source.toolbarTitle.collect { it?.let { title -> toolbar.title = title } } }
    }
}
