package app.ui.display

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.layout.LayoutUtils
import v3.LocalAppColors

val gold = Color(0xFFD4A017)
val darkGold = Color(0xFF8B6914)
/**
 * 0xCC alpha is about 80% opaque black. The shadow falls 2 px below the glyph with a 12 px blur.
 */
val textShadow = Shadow(color = Color(0xCC000000), offset = Offset(0f, 2f), blurRadius = 12f)


/**
 * Main grid of the mosque display.
 *
 * Renders the background, the mosque header, the clock, the Friday badge,
 * the prayer grid (3 columns) and the duty-today row.
 */
@Composable
fun MainGrid(
    props: MainLayoutProps,
    modifier: Modifier
) {
    val c = LocalAppColors.current

    val schedule         = props.schedule
    val dutyToday        = props.dutyToday
    val khutbahStart     = props.fridayKhutbahStart
    val nowSecs          = props.nowSecs
    val isFriday         = props.isFriday
    // Not remembered, because it depends on nowSecs and must follow the clock on every
    // recomposition.
    val next = nextPrayer(schedule, props.tomorrowSchedule, nowSecs)
    val (hh, hm, dateStr) = toTimeParts(nowSecs)
    // Rebuilt only when schedule or isFriday changes. The per-second nowSecs updates reuse the
    // cached list.
    val prayerItems      = remember(schedule, isFriday) { buildPrayerItems(schedule, isFriday) }

    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
      backgroundImage(props.backgroundUrl, props.assetRepository)

      Column(
            modifier             = Modifier.fillMaxSize(),
            verticalArrangement  = Arrangement.Top,
            horizontalAlignment  = Alignment.Start
        ) {
            // ── Header row ──────────────────────────────────────────────────
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 24.dp, top = 20.dp, end = 24.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Left: Mosque identity + badges
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    MosqueBadge(
                        props.mosqueName,
                        props.logoUrl,
                        props.assetRepository,
                        isFriday
                    )
                    Text(
                        text = props.mosqueName,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = c.j,
                        maxLines = 1
                    )
                    if (isFriday) FridayBadge()
                }

                // Right: Big clock + Khutbah
                Row(
                    modifier = Modifier,
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    clockDisplay(hh, hm, dateStr, SizeClass.MEDIUM)
                    // The khutbah time is shown only on Friday, and only when the start is neither
                    // null nor blank.
                    if (isFriday && !khutbahStart.isNullOrBlank()) {
                        Text(
                            "Khutbah $khutbahStart",
                            fontSize = 14.sp,
                            color = c.g,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }

            // ── Prayer grid ─────────────────────────────────────────────────
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                if (prayerItems.isNotEmpty()) {
                    // The grid's weight(1f) gives it only the height left after the duty row, so a
                    // long prayer list scrolls inside the grid instead of pushing the duty row off
                    // screen.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        modifier = Modifier.weight(1f).fillMaxWidth(),
                        verticalArrangement   = Arrangement.spacedBy(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Prayer rows are keyed by their (name, time) pair, so a row keeps its key
                        // when items before it are added or removed. Other rows are keyed by
                        // position, so their keys shift when the list changes.
                        items(
                            count = prayerItems.size,
                            key = { index ->
                                // Use value pair (name, time) for prayers to ensure stable keys
                                val item = prayerItems[index]
                                if (item.type == DisplayItemType.Prayer) item.name to item.time else index
                            },
                            span = { index ->
                                when (prayerItems[index].type) {
                                    // Three columns are fixed, so a DutyLabel covering two leaves
                                    // one cell in that row for the next item.
                                    DisplayItemType.DutyLabel -> GridItemSpan(2)   // span 2 columns
                                    else                       -> GridItemSpan(1)
                                }
                            }
                        ) { type ->
                            prayerListCell(
                                item            = prayerItems[type],
                                isNextPrayer    = prayerItems[type].name == next.name,
                                nextPrayerTime  = next.time
                            )
                        }
                    }
                } else {
                    // weight(1f) makes the notice fill the space the grid would use, keeping the
                    // duty row at the bottom.
                    noScheduleNotice(false, modifier = Modifier.weight(1f))
                }

                // ── Duties today ─────────────────────────────────────────────
                if (dutyToday.isNotEmpty()) {
                    // The spacer is added only alongside the duty row, so no gap is left when
                    // there are no duties.
                    LayoutUtils.addSpacer(8, Modifier)
                    dutyTodayRow(dutyToday)
                }
            }
        }
    }
}
