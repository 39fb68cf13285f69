package designsystem

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import theme.AppTheme

/** The filter list's background in the app's theme. */
@Composable
fun FilterListSurface(content: @Composable () -> Unit) {
    AppTheme { Surface(content = content) }
}
