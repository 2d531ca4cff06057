package app.ui.display

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

/**
 * Item content for the prayer time grid; marks the card of the next prayer.
 */
internal class GridItemContent(
    val items: List<StripRow>,
    val nextInfo: NextPrayerInfo,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val prayer = items[index]
        // A card is marked as next when its key equals nextInfo.nextKey.
        PrayerCard(prayer, highlighted = prayer.key == nextInfo.nextKey)
    }
}
