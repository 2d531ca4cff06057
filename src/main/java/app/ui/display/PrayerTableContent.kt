/*
 * Lays out a day's prayer table as one full-size column with 4dp gaps: an Imsak row if the
 * schedule has one, each schedule row, then a Syuruq row if present. One scale, derived from the
 * box's maximum height, is passed to every row, and each schedule row is told whether its key
 * equals activeKey.
 */
package app.ui.display

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import calnonex.DaySchedule

/**
 * Body of the prayer table: an optional Imsak row, one row per prayer and an
 * optional Syuruq row. Rows scale with the available height so the column fills it.
 */
internal class PrayerTableContent(
    private val schedule: DaySchedule,
    private val activeKey: String?,
    private val showDetails: Boolean,
) {
    @Composable
    operator fun BoxWithConstraintsScope.invoke() {
        val imsak = schedule.imsak
        val sunrise = schedule.sunrise
        // Counts only the extra rows that are present, so the result is 0, 1 or 2.
        val extraRowCount   = listOfNotNull(imsak, sunrise).size
        val mainRowCount    = schedule.rows.size
        val extraRowWeight  = 0.75f
        val totalRowCount   = mainRowCount + extraRowCount

        // With no measured height or no rows there is nothing to fit, so rows keep their base
        // size.
        val scale = if (maxHeight.value <= 0f || totalRowCount <= 0) {
            1f
        } else {
            val availableRowDp = if (totalRowCount <= 0) {
                56f
            } else {
                // Height left after the gaps is shared by weight, with extra rows counting 0.75:
                // 400dp with 6 prayers and both extras gives (400 − 28) / 7.5 = 49.6dp, a scale of
                // about 0.89.
                val totalGapDp = 4f * (totalRowCount - 1)
                (maxHeight.value - totalGapDp).coerceAtLeast(0f) /
                        (extraRowCount * extraRowWeight + mainRowCount)
            }
            // Rows are sized for a base height of 56dp.
            (availableRowDp / 56f).coerceIn(0.5f, 1.15f)
        }

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            if (imsak != null) {
                // These weights match the ones used for the scale, so the column splits its height
                // the same way.
                ExtraRow("Imsak", imsak, scale, Modifier.weight(extraRowWeight))
            }
            schedule.rows.forEach { row ->
                PrayerRowItem(row, row.key == activeKey, showDetails, scale, Modifier.weight(1f))
            }
            if (sunrise != null) {
                ExtraRow("Syuruq", sunrise, scale, Modifier.weight(extraRowWeight))
            }
        }
    }
}
