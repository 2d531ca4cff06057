package app.ui.display

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private val accentColor = Color(0xFFD4A017)
private val subtitleColor = Color(0xFF8B6914)
private val textShadow = Shadow(
    color = Color(0xCC000000),
    offset = Offset(0f, 2f),
    blurRadius = 12f,
)

@Composable
fun MainPanorama(
    props: MainLayoutProps,
    modifier: Modifier,
) {
    val col = LocalAppColors.current
    val s = props.schedule
    val dutyNames = props.dutyToday

    val nowSecs = props.nowSecs
    val friday = props.isFriday
    // Not remembered, because it depends on nowSecs and must be recomputed on every tick; the next
    // day's schedule is passed in as well as today's.
    val prayerNext = nextPrayer(s, props.tomorrowSchedule, nowSecs)
    val (hh, mm, ss) = toTimeParts(nowSecs)

    // Cached on the schedule and the Friday flag only, so the per-second clock ticks that change
    // nowSecs do not rebuild the pill list.
    val prayerItems = remember(s, friday) {
        buildPrayerItems(s, friday)
    }
    // Becomes null when there are no duty names, which drops the whole "Petugas" line and its
    // spacer; two names "A" and "B" become "A · B".
    val dutyText = remember(dutyNames) {
        dutyNames.takeIf { it.isNotEmpty() }
                ?.joinToString(" · ") { it.name }
    }

    // Children of the Box are drawn in order, so the background media goes first and the header
    // and footer column paints over it.
    Box(modifier = modifier.fillMaxSize()) {
        // Background media
        BackgroundMedia(
            url = props.backgroundUrl,
            assetRepository = props.assetRepository,
        )

        Column(modifier = Modifier.fillMaxSize()) {
            // Header overlay
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(col.panelBackground())
                    .padding(horizontal = 24.dp, vertical = 14.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Mosque identity
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    MosqueBadge(
                        mosqueName = props.mosqueName,
                        logoUrl = props.logoUrl,
                        assetRepository = props.assetRepository,
                        isFriday = props.isFriday,
                    )
                    Column {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Limited to one line so a long mosque name cannot wrap and change the
                            // header height.
                            Text(
                                text = props.mosqueName,
                                color = col.textPrimary,
                                fontSize = 22.sp,
                                fontWeight = FontWeight.SemiBold,
                                maxLines = 1,
                            )
                            if (props.isFriday) {
                                FridayBadge()
                            }
                        }
                        Text(
                            text = props.timezoneLabel,
                            color = col.textSecondary,
                            fontSize = 13.sp,
                        )
                    }
                }

                // Right: prayer countdown + clock
                Row(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // With no upcoming prayer, the countdown column is replaced by a notice, while
                    // the clock beside it is still shown.
                    prayerNext.upcoming?.let { info ->
                        Column(horizontalAlignment = Alignment.End) {
                            Text(
                                text = "MENUJU ${info.label}",
                                color = col.textSecondary,
                                fontSize = 12.sp,
                                letterSpacing = 2.sp,
                            )
                            Text(
                                text = formatDuration(info.remainingSecs),
                                color = col.accent,
                                fontSize = 22.sp,
                                fontWeight = FontWeight.SemiBold,
                            )
                        }
                    } ?: run {
                        Text(
                            text = "Jadwal salat belum tersedia",
                            color = col.textMuted,
                            fontSize = 14.sp,
                        )
                    }

                    clockDisplay(hours = hh, minutes = mm, seconds = ss, sizeClass = SizeClass.MEDIUM_LARGE)
                }
            }

            // Flexible spacer to push pills toward the bottom
            Spacer(modifier = Modifier.weight(1f))

            // Footer: prayer pills or a notice, plus duty info
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(col.panelBackground())
                    .padding(horizontal = 24.dp, vertical = 12.dp),
            ) {
                // An empty item list shows the compact notice instead of an empty pill strip;
                // nextKey highlights the pill of the next prayer.
                if (prayerItems.isNotEmpty()) {
                    prayerPillStrip(
                        items = prayerItems,
                        nextKey = prayerNext.nextKey,
                        showTime = true,
                    )
                } else {
                    noScheduleNotice(compact = true)
                }

                // Duty info inside footer when duty names exist
                dutyText?.let { duty ->
                    Spacer(modifier = Modifier.height(6.dp))
                    // One line with an ellipsis keeps a long duty list from growing the footer and
                    // pushing up the pills.
                    Text(
                        text = "Petugas: $duty",
                        color = col.textSecondary,
                        fontSize = 14.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}
