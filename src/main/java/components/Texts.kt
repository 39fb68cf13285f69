/*
 * Two text composables styled from MaterialTheme typography: body text that carries a test tag,
 * and a bold subtitle1 title.
 */
package components

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight

/** Body text, findable by its test tag. */
@Composable
fun BodyText(text: String, testTag: String = "") {
    // The test tag is applied even when the caller passes none.
    Text(text = text, style = MaterialTheme.typography.body1, modifier = Modifier.testTag(testTag))
}

/** A bold title line. */
@Composable
fun TitleText(text: String) {
    // fontWeight overrides the weight of the theme's subtitle1 style, so the title is bold
    // whatever that style sets.
    Text(text = text, style = MaterialTheme.typography.subtitle1, fontWeight = FontWeight.Bold)
}
