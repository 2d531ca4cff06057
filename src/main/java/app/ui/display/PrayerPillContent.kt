package app.ui.display

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable

/**
 * Maps a list of [PrayerItem] pills to [PrayerPill] composables inside the
 * receiver FlowRowScope, highlighting the one whose key is selected.
 */
private class PrayerPillContent(
    private val pills: List<StripRow>,
    private val selectedKey: String?,
    private val compact: Boolean,
    private val showLabels: Boolean,
) {
    @Composable
    operator fun FlowRowScope.invoke() {
        // Pills keep list order. Every pill whose key equals selectedKey is highlighted, and an
        // empty list emits nothing.
        pills.forEach { p ->
            PrayerPill(
                item = p,
                highlighted = p.key == selectedKey,
                compact = compact,
                showArabic = showLabels,
            )
        }
    }
}
