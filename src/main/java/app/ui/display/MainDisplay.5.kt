package app.ui.display

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.LocalAppColors

val GoldAccent = Color(0xFFD4A017)
val TextShadow = Shadow(Color(0xCC000000), Offset(0f, 2f), 12f)

fun nextPrayer(
    schedule: Schedule,
    tomorrow: Schedule,
    nowSecs: Int,
): NextPrayerResult {
    // The order matters: the first entry later than nowSecs wins, so this list must stay
    // chronological.
    val prayers = listOf("fajr", "sunrise", "dhuhr", "asr", "maghrib", "isha", "salawat")
    for (key in prayers) {
        val prayer = when (key) {
            "fajr"     -> schedule.fajr;     "sunrise" -> schedule.sunrise
            "dhuhr"    -> schedule.dhuhr;    "asr"     -> schedule.asr
            "maghrib"  -> schedule.maghrib;  "isha"    -> schedule.isha
            else       -> schedule.salawat
        }
        // Empty entries are skipped so a missing time is never picked as the next prayer.
        if (prayer.isEmpty) continue
        val secs = prayer.toSeconds()
        // The check is strictly greater, so a prayer whose second equals nowSecs already counts as
        // passed.
        if (secs > nowSecs) return NextPrayerResult(NextPrayerInfo(key, (secs - nowSecs).fmtDiff(), tomorrow = false), key)
    }
    val fajrSecs = schedule.fajr.toSeconds()
    // Past the last entry, the wait wraps midnight onto fajr. For example, 23:00 (82800s) with
    // fajr at 05:30 (19800s) gives 3600 + 19800 = 23400s, which formats as "6sa 30dk".
    val remaining = if (nowSecs < fajrSecs) fajrSecs - nowSecs else (1440 * 60 - nowSecs) + fajrSecs
    return NextPrayerResult(NextPrayerInfo("fajr", remaining.fmtDiff(), tomorrow = true), "fajr")
}

data class NextPrayerResult(val next: NextPrayerInfo, val nextKey: String)

@Composable
fun dutyTodayRow(
    items: List<DutyEntryDto>,
) {
    val c = LocalAppColors.current
    val accentColor = c.accent
    val textShadow = Shadow(c.shadow, Offset(0f, 2f), 12f)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(c.surface)
            .padding(horizontal = 20.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(0.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "Bugünkü\nVazife",
            style = TextStyle(
                color = accentColor, fontSize = (16 * UiScale.sp).sp,
                fontWeight = FontWeight.ExtraBold, fontFamily = Fi,
                lineHeight = (20 * UiScale.sp).sp, shadow = textShadow,
            ),
        )
        Spacer(Modifier.width(20.dp))
        Box(Modifier.width(2.dp).height(44.dp).background(accentColor.copy(alpha = 0.4f)))
        Spacer(Modifier.width(20.dp))
        items.forEachIndexed { index, entry ->
            Column(modifier = Modifier.weight(1f)) {
                // When the name is empty, the role is shown instead.
                Text(
                    text = entry.name.ifEmpty { entry.role },
                    style = TextStyle(
                        color = accentColor, fontSize = (13 * UiScale.sp).sp,
                        fontWeight = FontWeight.ExtraBold,
                        fontFamily = Fi, shadow = textShadow,
                    ),
                )
            }
            // Dividers go only between entries, never after the last one.
            if (index < items.size - 1) {
                Spacer(Modifier.width(8.dp))
                Box(Modifier.width(2.dp).height(44.dp).background(accentColor.copy(alpha = 0.5f)))
                Spacer(Modifier.width(8.dp))
            }
        }
    }
}

@Composable
fun MainKlasik(props: MainLayoutProps, modifier: Modifier) {
    val schedule     = props.schedule
    val isFriday     = props.isFriday
    val dutyToday    = props.dutyToday
    val nowSecs      = props.nowSecs
    // nextKey is passed to PrayerTable to mark the upcoming row.
    val (info, nextKey) = nextPrayer(schedule, props.tomorrowSchedule, nowSecs)
    val (ht, hm, hs) = nowSecs.toTimeParts()

    Box(modifier.fillMaxSize()) {
        backgroundImage(props.backgroundUrl, props.assetRepository)
        Column(Modifier.fillMaxSize()) {
            mosqueHeader(props.mosqueName, props.timezoneLabel, props.logoUrl, props.assetRepository,
                isFriday, props.fridayKhutbahStart,
                dateLabel = props.dateLabel, hijriLabel = props.hijriLabel)
            // Gövde — stretches to fill remaining screen height
            Row(
                modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 24.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(24.dp),
            ) {
                // The 0.42 and 0.58 weights split the body width between the clock and the table.
                clockPanel(ht, hm, hs, info, Modifier.weight(0.42f).fillMaxHeight())
                Box(Modifier.width(1.dp).fillMaxHeight().background(LocalAppColors.current.divider))
                // Sağ: namaz tablosu (veya boş durum mesajı) + bugün vazife satırı
                Column(Modifier.weight(0.58f).fillMaxHeight(), verticalArrangement = Arrangement.Top) {
                    // With no rows, the notice takes the same weighted space, so the duty row
                    // stays at the bottom.
                    if (schedule.rows.isNotEmpty())
                        PrayerTable(schedule, nextKey, isFriday, Modifier.weight(1f))
                    else
                        noScheduleNotice(false, Modifier.weight(1f))
                    if (dutyToday.isNotEmpty()) {
                        Spacer(Modifier.height(8.dp))
                        dutyTodayRow(dutyToday)
                    }
                }
            }
        }
    }
}

/**
 * Minutes are truncated, not rounded. For example, 3725s gives "1sa 2dk".
 */
internal fun Int.fmtDiff(): String = when {
    // Under a minute always shows "0dk" because of integer division.
    this < 60   -> "${this / 60}dk"
    else        -> "${this / 3600}sa ${this % 3600 / 60}dk"
}
