package app.ui.display

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.startup.AppColors
import app.startup.LocalAppColors

// ── Color constants ──────────────────────────────────────

private val GoldLight      = Color(0xFFD4A017)
private val GoldDark       = Color(0xFF8B6914)
/**
 * 80% black shadow (alpha 0xCC), 2px down, blur radius 12.
 */
private val TextShadow     = Shadow(Color(0xCC000000), Offset(0f, 2f), 12f)

// ── Main Layout ──────────────────────────────────────────

@Composable
fun MainMinimalis(
    props: MainLayoutProps,
    modifier: Modifier,
) {
    val colors = LocalAppColors.current
    val schedule = props.schedule
    val dutyToday = props.dutyToday
    val fridayKhutbahStart = props.fridayKhutbahStart
    val nowSecs = props.nowSecs
    val isFriday = props.isFriday
    // The next day's schedule is passed so that a next prayer can still be found after today's
    // last one.
    val next = nextPrayer(schedule, props.tomorrowSchedule, nowSecs)
    val upcoming = next.prayer
    val (hh, mm, ss) = toTimeParts(nowSecs)
    // Keyed only on schedule and isFriday, so the card list is rebuilt when those change, not on
    // every nowSecs tick.
    val items = remember(schedule, isFriday) { buildPrayerItems(schedule, isFriday) }

    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        MosqueBackground(props.backgroundUrl, props.assetRepository, overlayAlpha = 0.9f)

        Column(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier              = Modifier.fillMaxWidth().padding(start = 24.dp, top = 18.dp, end = 24.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment     = Alignment.CenterVertically,
            ) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(props.mosqueName, color = colors.textPrimary, fontSize = 18.sp, fontWeight = FontWeight.Medium)
                    if (isFriday) FridayBadge()
                }
            }

            // weight(1f) gives this column all the height left between the header row and the
            // bottom block, centring the clock vertically.
            Column(
                modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                ClockDisplay(hh, mm, ss, size = PaddingSize.MEDIUM_LARGE)
                Spacer(modifier = Modifier.height(12.dp))
                // When no next prayer is found, the countdown line is left out.
                if (upcoming != null) {
                    Text("Berikutnya: ${upcoming.name} ${upcoming.time} · ${formatDuration(upcoming.remainingSecs)}", color = colors.textSecondary, fontSize = 18.sp, textAlign = TextAlign.Center)
                }
                // Hidden when the start is null or blank, even on a Friday.
                if (isFriday && !fridayKhutbahStart.isNullOrBlank()) {
                    Spacer(modifier = Modifier.height(4.dp))
                    Text("Khutbah $fridayKhutbahStart", color = colors.accent, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                }
            }

            Column(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                if (items.isNotEmpty()) {
                    FlowRow(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                        items.forEach { item ->
                            PrayerCard(item, item.time, item == next.prayer, colors)
                        }
                    }
                } else {
                    NoScheduleNotice(true)
                }
                // An empty list drops both the spacer and the row.
                if (dutyToday.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(8.dp))
                    DutyTodayRow(dutyToday)
                }
            }
        }
    }
}

// ── Private sub-composables ───────────────────────────────

@Composable
private fun PrayerCard(item: PrayerItem, time: String, isNext: Boolean, colors: AppColors) {
    // Cards that are not next stay transparent so the background image shows through.
    val bg = if (isNext) colors.accent.copy(alpha = 0.25f) else Color.Transparent
    // The outer padding comes before background, so the tint sits 3dp inside each card's slot with
    // 8dp of space around the text.
    Column(modifier = Modifier.padding(3.dp).background(bg, RoundedCornerShape(8.dp)).padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(item.name, color = colors.textSecondary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        Text(time, color = colors.textPrimary, fontSize = 20.sp, fontFamily = FontFamily.Monospace, style = LocalTextStyle.current.copy(shadow = TextShadow))
    }
}

@Composable
private fun DutyTodayRow(dutyToday: List<DisplayItemContent>) {
    // Labels are joined with a middle dot, so ["A", "B"] shows "A · B".
    Text(dutyToday.joinToString(" · ") { it.label }, color = Color(0xFF80DEEA), fontSize = 14.sp, fontWeight = FontWeight.Medium)
}
