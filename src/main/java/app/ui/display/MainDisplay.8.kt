package app.ui.display

import calnonex.DaySchedule
import calnonex.PrayerNames
import calnonex.PrayerRow
import calnonex.PrayerTimes
import calnonex.UpcomingPrayer
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import model.DateParts
import theme.LocalAppColors

val accentColor = Color(0xFFD4A017)

val accentColorDark = Color(0xFF8B6914)

@Composable
fun PrayerRowItem(
    row: PrayerRow,
    isActive: Boolean,
    isFriday: Boolean,
    scale: Float,
    modifier: Modifier,
) {
    val colors = LocalAppColors.current
    val background = if (isActive) colors.accent.copy(alpha = 0.10f) else Color.Transparent
    val labelColor = if (isActive) colors.accent else colors.text

    val rowShape = RoundedCornerShape(8.dp)

    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(background, rowShape)
            .then(if (isActive) Modifier.border(1.dp, colors.accent, rowShape) else Modifier)
            .padding(horizontal = (16 * scale).dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label has a fixed width so the names start in the same column on every row. Every
        // size is multiplied by scale.
        Text(
            text = row.label,
            color = labelColor,
            fontSize = (22 * scale).sp,
            fontWeight = if (isActive) FontWeight.SemiBold else FontWeight.Normal,
            softWrap = false,
            maxLines = 1,
            modifier = Modifier.width((96 * scale).dp),
        )

        val prayerName = localizedPrayerName(row.key, isFriday)
        // A blank name still takes the weighted space, so the calnonex and iqamah columns stay
        // right-aligned.
        if (!prayerName.isBlank()) {
            Text(
                text = prayerName,
                color = if (isActive) colors.accentText else colors.text,
                fontSize = (26 * scale).sp,
                textAlign = TextAlign.End,
                softWrap = false,
                maxLines = 1,
                modifier = Modifier
                    .weight(1f),
            )
        } else {
            Spacer(modifier = Modifier.weight(1f))
        }

        Text(
            text = row.calnonex,
            color = colors.text,
            fontSize = (26 * scale).sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.End,
            softWrap = false,
            maxLines = 1,
            modifier = Modifier.width((80 * scale).dp),
        )

        Spacer(modifier = Modifier.width((16 * scale).dp))

        // The column keeps its width even when there is no iqamah, so calnonex times line up across
        // rows.
        Column(
            modifier = Modifier.width((80 * scale).dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            val iqamah = row.iqamah
            if (iqamah != null) {
                Text(
                    text = "Iqamah",
                    color = colors.iqamahLabel,
                    fontSize = (11 * scale).sp,
                    softWrap = false,
                    maxLines = 1,
                )
                Text(
                    text = iqamah,
                    color = colors.iqamahValue,
                    fontSize = (22 * scale).sp,
                    fontWeight = FontWeight.Medium,
                    softWrap = false,
                    maxLines = 1,
                )
            }
        }
    }
}

@Composable
fun PrayerTable(
    schedule: DaySchedule,
    activeKey: String?,
    showDetails: Boolean,
    modifier: Modifier,
) {
    val colors = LocalAppColors.current

    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .background(colors.tableBackground(), RoundedCornerShape(24.dp))
            .border(1.dp, colors.tableBorder(), RoundedCornerShape(24.dp))
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        PrayerTableContent(
            schedule = schedule,
            activeKey = activeKey,
            showDetails = showDetails,
        )
    }
}

val textShadow = Shadow(
    color = Color(0xCC000000),
    offset = Offset(0f, 2f),
    blurRadius = 12f,
)

fun localizedPrayerName(key: String?, isFriday: Boolean): String {
    val names = PrayerNames.prayerNamesEn
    // A null key or a key missing from the English names yields "", which PrayerRowItem treats as
    // no name.
    if (key == null) return ""
    // On Fridays dhuhr is shown as "Jumu'ah" in Arabic.
    if (isFriday && key == "dhuhr") return "\u0627\u0644\u062c\u0645\u0639\u0629"
    return names[key] ?: ""
}

fun buildPrayerItems(schedule: DaySchedule, isFriday: Boolean): ArrayList<PrayerItem> {
    val items = ArrayList<PrayerItem>()

    // Imsak always comes before the rows. Imsak and sunrise pass isFriday = false, so the Friday
    // name only ever replaces dhuhr.
    schedule.imsak?.let {
        items += PrayerItem(
            key = "imsak",
            label = "Imsak",
            calnonex = it,
            iqamah = null,
            name = localizedPrayerName("imsak", isFriday = false),
        )
    }

    for (row in schedule.rows) {
        items += PrayerItem(
            key = row.key,
            label = row.label,
            calnonex = row.calnonex,
            iqamah = row.iqamah,
            name = localizedPrayerName(row.key, isFriday),
        )

        // Sunrise is listed right after fajr.
        if (row.key == "fajr" && schedule.sunrise != null) {
            items += PrayerItem(
                key = "sunrise",
                label = "Syuruq",
                calnonex = schedule.sunrise,
                iqamah = null,
                name = localizedPrayerName("sunrise", isFriday = false),
            )
        }
    }

    return items
}

/**
 * Hours are not wrapped at 24. For example, 3725 gives "01", "02", "05".
 */
fun Int.toTimeParts(): DateParts {
    val h = (this / 3600).toString().padStart(2, '0')
    val m = ((this % 3600) / 60).toString().padStart(2, '0')
    val s = (this % 60).toString().padStart(2, '0')
    return DateParts(h, m, s)
}

fun formatRole(role: String?): String {
    // Known roles match case-insensitively. An unknown role only has its first character
    // uppercased, and a null role becomes "Petugas".
    return when (role?.lowercase()) {
        "imam" -> "Imam"
        "mc" -> "MC"
        "khatib" -> "Khatib"
        "bilal" -> "Bilal"
        "muadzin" -> "Muadzin"
        "penceramah" -> "Penceramah"
        "moderator" -> "Moderator"
        else -> role?.replaceFirstChar { it.uppercase() } ?: "Petugas"
    }
}

fun formatDuration(seconds: Int): String {
    // Negative input shows as 00:00:00. Hours are not wrapped at 24, so 90061 gives "25:01:01".
    val safe = if (seconds < 0) 0 else seconds
    val h = (safe / 3600).toString().padStart(2, '0')
    val m = ((safe % 3600) / 60).toString().padStart(2, '0')
    val s = (safe % 60).toString().padStart(2, '0')
    return "$h:$m:$s"
}

fun nextPrayer(
    schedule: DaySchedule,
    tomorrow: DaySchedule?,
    nowSecs: Int,
): MainData {
    // An empty schedule gives neither a countdown nor a highlight, even when tomorrow has rows.
    if (schedule.rows.isEmpty()) {
        return MainData(null, null)
    }

    PrayerTimes.prayerLabels

    // Rows are scanned in list order and the first one later than now wins. A prayer whose time
    // equals nowSecs counts as already passed.
    var next = schedule.rows
        .firstNotNullOfOrNull { row ->
            val sec = PrayerTimes.parseMinutes(row.calnonex) * 60
            if (sec > nowSecs) {
                UpcomingPrayer(
                    key = row.key,
                    label = row.label,
                    time = row.calnonex,
                    secondsUntil = sec - nowSecs,
                    isTomorrow = false,
                )
            } else {
                null
            }
        }

    // All of today's prayers have passed: count down to the next day's fajr.
    if (next == null) {
        // Without tomorrow's schedule, today's fajr time stands in for tomorrow's.
        val tomorrowRows = (tomorrow ?: schedule).rows
        val fajrRow = tomorrowRows.firstOrNull { row -> row.key == "fajr" }
        if (fajrRow != null) {
            val fajrSec = PrayerTimes.parseMinutes(fajrRow.calnonex) * 60
            // Example: at 23:00 (nowSecs 82800) with fajr at 04:30 (fajrSec 16200), 86400 - 82800
            // + 16200 = 19800 seconds, i.e. 5.5 hours.
            next = UpcomingPrayer(
                key = fajrRow.key,
                label = fajrRow.label,
                time = fajrRow.calnonex,
                secondsUntil = 86_400 - nowSecs + fajrSec,
                isTomorrow = true,
            )
        }
    }

    // A countdown to tomorrow's fajr highlights no row in today's table.
    val activeKey = next?.takeUnless { it.isTomorrow }?.key
    return MainData(next, activeKey)
}
