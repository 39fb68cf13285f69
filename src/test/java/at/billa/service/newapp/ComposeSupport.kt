package at.billa.service.newapp

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString

/** What the Compose screens below a view show, and a user's taps and typing on them (through their semantics). */
object ComposeSupport {
    /** The texts shown (texts and input fields' contents), in composition order. */
    @JvmStatic
    fun texts(root: View): List<String> = nodes(root, false).flatMap { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text)
    }

    /** Taps the clickable element that shows the text. */
    @JvmStatic
    fun click(root: View, text: String) {
        val node = nodes(root, true).firstOrNull { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } && n.config.contains(SemanticsActions.OnClick)
        } ?: throw AssertionError("no clickable \"$text\" in " + texts(root))
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** Types the text into the index-th input field. */
    @JvmStatic
    fun input(root: View, index: Int, text: String) {
        val node = nodes(root, true).filter { it.config.contains(SemanticsActions.SetText) }[index]
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
    }

    private fun nodes(root: View, merged: Boolean): List<SemanticsNode> =
        roots(root).flatMap { it.semanticsOwner.getAllSemanticsNodes(merged) }

    private fun roots(view: View): List<ViewRootForTest> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewRootForTest -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }
}
