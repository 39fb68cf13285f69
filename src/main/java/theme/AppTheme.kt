package theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The newest generation's Compose theme: the brand's red accent on a light scheme. */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = lightColorScheme(primary = AppTheme.colors.accent), content = content)
}

object AppTheme {
    object colors {
        val accent = Color(0xFFE30613)
    }
}

object Dimens {
    val sectionSpacing = 16.dp
    val cardPadding = 12.dp
}
