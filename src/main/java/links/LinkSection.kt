/*
 * Draws a padded column with a title, one text row per link and two buttons; the buttons report
 * only a click, so whichever link they act on is held by the caller.
 */
package links

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import components.TitleText

/** The app's links to test: listed, and the entered one opened in the app or shared. */
@Composable
fun LinkSection(enabled: Boolean, links: List<String>, onOpen: () -> Unit, onShare: () -> Unit) {
    Column(modifier = Modifier.padding(8.dp)) {
        TitleText(text = "Links")
        // Each string becomes its own row in list order; an empty list leaves only the title and
        // the buttons.
        links.forEach { Text(text = it) }
        Row {
            // The end padding spaces the two buttons; both follow the same enabled flag.
            Button(onClick = onOpen, enabled = enabled, modifier = Modifier.padding(end = 8.dp)) { Text(text = "Open link") }
            Button(onClick = onShare, enabled = enabled) { Text(text = "Share link") }
        }
    }
}
