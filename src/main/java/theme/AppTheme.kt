package theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The newest screens' Compose theme: the brand red as primary colour. */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(colors = lightColors(primary = Color(0xFFE30613), secondary = Color(0xFFE30613)), content = content)
}

/** The theme's colours for the screens that read them (h5). */
object AppTheme {
    object colors {
        val accent = Color(0xFFE30613)
    }
}

object Dimens {
    val sectionSpacing = 16.dp
    val cardPadding = 12.dp
}
