package app.main.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import app.ui.compose.TvCanvas
import tvtheme.LocalAppColors

/**
 * Root theme of the app's screens: dark Material colours in the app's palette, the default display
 * palette ("zamrud") for LocalTvTheme, and the 960×540 dp design canvas.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = Color(0xFF1C796D),
            background = Color(0xFF0D0D0D),
            surface = Color(0xFF1A1A1A),
            error = Color(0xFFCF6679),
        ),
    ) {
        CompositionLocalProvider(LocalAppColors.LocalTvTheme provides LocalAppColors.themesByName.getValue("zamrud")) {
            TvCanvas(content)
        }
    }
}
