/*
 * Renders an announcements screen: a background image, a header with title, subtitle and badge,
 * and up to four announcement cards that share the remaining height. AnnouncementsDisplay trims
 * the list and lays out the screen, then hands each item to AnnouncementCard. Each card shows the
 * title, an optional date and an optional two-line body. The card turns an ISO-style publishedAt
 * value into a "day month year" label through DateUtils and the given utcOffsetHours, and falls
 * back to the raw text whenever parsing does not succeed.
 */
package app.ui.display

import calnonex.DateUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.assets.AssetCacheManager
import tvtheme.LocalAppColors.LocalTvTheme
import id.motions.player.data.network.dto.AnnouncementDto
import java.util.Calendar
import java.util.TimeZone

// ────────────────────────────────────────────
// GUARD: only when there is content (limit to 4 items)
// ────────────────────────────────────────────
@Composable
internal fun AnnouncementsDisplay(
    subtitle: String,
    items: List<AnnouncementDto>,
    modifier: Modifier = Modifier,
    backgroundUrl: String?,
    assetCacheManager: AssetCacheManager?,
    utcOffsetHours: Int
) {
    // An empty list returns before anything is composed, so not even the background image is
    // drawn.
    if (items.isEmpty()) return

    val c = LocalTvTheme.current
    // Keyed on items, so the first four are recomputed only when the list changes; shorter lists
    // pass through whole.
    val limitedItems = remember(items) { items.take(4) }

    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Drawn first inside the Box, so the Column that follows paints over it.
        AssetImage(backgroundUrl, assetCacheManager)

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // SpaceBetween pushes the title block to the left edge and the badge to the right.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp, vertical = 20.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column {
                    Text(
                        text = "Pengumuman",
                        color = c.titleColor,
                        fontSize = 30.sp,
                        fontWeight = FontWeight.SemiBold
                    )

                    Text(
                        text = subtitle,
                        color = c.bodyColor,
                        fontSize = 15.sp
                    )
                }

                // RoundedCornerShape(50) is a percentage, which gives a pill shape at any badge
                // size.
                Box(
                    modifier = Modifier
                        .background(c.cardBackground(), RoundedCornerShape(50))
                        .border(1.dp, c.badgeBorder, RoundedCornerShape(50))
                        .padding(horizontal = 20.dp, vertical = 8.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = "PENGUMUMAN",
                        color = c.badgeText,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 3.sp
                    )
                }
            }

            // weight(1f) gives the cards all the height below the header, and SpaceEvenly spreads
            // up to four cards across it.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.SpaceEvenly,
                horizontalAlignment = Alignment.Start
            ) {
                limitedItems.forEach { announcement ->
                    AnnouncementCard(announcement, utcOffsetHours)
                }
            }
        }
    }
}

@Composable
private fun AnnouncementCard(dto: AnnouncementDto, utcOffsetHours: Int) {
    val c = LocalTvTheme.current

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(c.cardBackground(), RoundedCornerShape(16.dp))
            .border(1.dp, c.cardBorder(), RoundedCornerShape(16.dp))
            .padding(horizontal = 24.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) lets the title shrink and ellipsize so the date beside it keeps its
            // natural width.
            Text(
                text = dto.title,
                color = c.titleColor,
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f)
            )

            // Shows ISO-8601 dates as "day month year"; unparsable values are shown as given
            val formattedDate = remember(dto.publishedAt, utcOffsetHours) {
                // Starts as the raw value and is replaced only when a parse succeeds; null stays
                // null, which hides the date.
                var date = dto.publishedAt
                if (date != null) {
                    val months = DateUtils.monthNames
                    val trimmed = date.trim()
                    // matchEntire requires the whole trimmed string to match, so trailing text
                    // leaves the raw value in place.
                    val match = DateUtils.isoDateRegex.matchEntire(trimmed)
                    if (match != null) {
                        val groups = match.groupValues
                        val year = groups[1].toInt()
                        val month = groups[2].toInt()
                        val day = groups[3].toInt()
                        val zone = groups[7]
                        // Group 4 is the hour and group 7 is the zone. Both must be present before
                        // the value is converted as an instant.
                        if (zone.isEmpty() || groups[4].isEmpty()) {
                            // No time or no zone: keep the calendar date as written
                            if (month in 1..12) {
                                date = "$day ${months[month - 1]} $year"
                            }
                        } else {
                            val hour = groups[4].toInt()
                            val minute = groups[5].toInt()
                            // Seconds are optional and default to 0.
                            val second = groups[6].ifEmpty { "0" }.toInt()
                            // Example: "+07:00" gives digits "0700", so 7*60+0 = 420 minutes;
                            // "-05:30" gives -(5*60+30) = -330.
                            val offsetMinutes = if (zone == "Z") {
                                0
                            } else {
                                val sign = if (!zone.startsWith("-")) 1 else -1
                                val digits = zone.drop(1).replace(":", "")
                                (digits.take(2).toInt() * 60 + digits.drop(2).toInt()) * sign
                            }
                            // Any exception here yields null, and the raw string is then shown
                            // unchanged.
                            val millis = runCatching {
                                val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                                // clear() zeroes milliseconds and every other field left unset, so
                                // the result depends only on the parsed values.
                                calendar.clear()
                                // With leniency off, impossible fields such as a 13th month or a
                                // 30th of February throw instead of rolling over.
                                calendar.isLenient = false
                                calendar.set(year, month - 1, day, hour, minute, second)
                                // The fields are read as if in UTC, and then the offset is
                                // subtracted. Example: 05:00 at +07:00 becomes 22:00 UTC on the
                                // previous day.
                                calendar.timeInMillis - offsetMinutes * 60000L
                            }.getOrNull()
                            if (millis != null) {
                                // The instant, not the written calendar date, goes to toDateParts
                                // together with utcOffsetHours, so the shown day can differ from
                                // the one in the string.
                                val parts = DateUtils.toDateParts(utcOffsetHours, millis)
                                date = "${parts.day} ${months[parts.month - 1]} ${parts.year}"
                            }
                        }
                    }
                }
                date
            }

            // Null or blank values render no date Text at all.
            if (formattedDate != null && formattedDate.isNotBlank()) {
                Text(
                    text = formattedDate,
                    color = c.dateColor,
                    fontSize = 12.sp,
                    modifier = Modifier.padding(start = 12.dp)
                )
            }
        }

        // The spacer and body appear only together, so a card without a body has no trailing gap.
        if (!dto.body.isNullOrBlank()) {
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = dto.body,
                color = c.bodyColor,
                fontSize = 16.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
