/*
 * Renders a full-screen lecture schedule: a background image from AssetImage, a themed header bar,
 * and up to five lecture cards stacked below it. LecturesDisplay draws nothing for an empty list
 * and keeps the first five entries for each list instance. Each LectureCard parses its own start
 * string into a time and a short date label, and it drops the speaker line and the location column
 * when those values are null or blank. All colors come from LocalTvTheme.current.
 */
package app.ui.display

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.assets.AssetCacheManager
import id.motions.player.data.network.dto.LectureDto
import tvtheme.LocalAppColors.LocalTvTheme

/**
 * Index 0 is the first month. LectureCard maps month number n to entry n-1, so a number outside
 * 1..12 gives an empty name.
 */
private val monthNames = arrayOf(
    "Jan", "Feb", "Mar", "Apr", "Mei", "Jun",
    "Jul", "Agu", "Sep", "Okt", "Nov", "Des",
)

@Composable
fun LecturesDisplay(
    subtitle: String,
    lectures: List<LectureDto>,
    modifier: Modifier = Modifier,
    imageUrl: String?,
    cacheManager: AssetCacheManager?,
) {
    // Returning here composes nothing at all, so an empty list also leaves out the background
    // image and the header.
    if (lectures.isEmpty()) return

    // Only the first five lectures are shown
    val displayItems = remember(lectures) { lectures.take(5) }

    // The image is composed before the Column inside the same Box, so the header and cards are
    // drawn on top of it.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Background image
        AssetImage(imageUrl, cacheManager)

        // Foreground content
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Header
            LectureHeader(subtitle)
            // ── Lecture list ─────────────────────────────────────────────
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(
                        horizontal = 32.dp,
                        vertical = 16.dp
                    ),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The list column has no scroll modifier, so every card must fit in the height the
                // weight leaves below the header.
                displayItems.forEach { dto ->
                    LectureCard(dto)
                }
            }
        }
    }
}

@Composable
private fun LectureHeader(subtitle: String) {
    val colors = LocalTvTheme.current

    // SpaceBetween pushes the title block to the start edge and the badge to the end edge.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.surfaceColor)
            .padding(
                horizontal = 32.dp,
                vertical = 12.dp
            )
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The heading text is a fixed literal; only the line below it comes from a parameter.
            Text(
                text = "Jadwal Kajian",
                color = colors.titleColor,
                fontWeight = FontWeight.Bold,
                fontSize = 26.sp,
            )

            Text(
                text = subtitle,
                color = colors.bodyColor,
                fontWeight = FontWeight.Normal,
                fontSize = 16.sp,
            )
        }

        // The background is applied before the padding, so the rounded accent fill also covers the
        // padded area around the badge text.
        Box(
            modifier = Modifier
                .background(
                    colors.accentColor,
                    RoundedCornerShape(8.dp)
                )
                .padding(
                    horizontal = 20.dp,
                    vertical = 8.dp
                ),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = "KAJIAN",
                color = Color.White,
                fontWeight = FontWeight.Bold,
                fontSize = 14.sp,
                letterSpacing = 2.sp,
            )
        }
    }
}

@Composable
private fun LectureCard(dto: LectureDto) {
    val colors = LocalTvTheme.current

    // The card background is applied before the padding, so the rounded fill spans the whole card,
    // including its inner margins.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.cardColor(), RoundedCornerShape(12.dp))
            .padding(
                horizontal = 24.dp,
                vertical = 14.dp
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(20.dp),
    ) {
        // Date / Time column
        Column(
            modifier = Modifier.width(110.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Splits "yyyy-MM-dd HH:mm..." into the time and a "d Mon yyyy" date
            val (time, date) = run {
                val raw = dto.startsAt
                // Replacing 'T' lets ISO-style values split the same way as space-separated ones.
                // Trimming stops a leading space from producing an empty first part.
                val normalized = raw.replace('T', ' ').trim()
                val parts = normalized.split(" ")
                // With no separator, such as a bare date, the raw string is shown as the time. The
                // date is left empty, so the check further down hides the date text.
                if (parts.size < 2) {
                    Pair(raw, "")
                } else {
                    val datePart = parts[0]
                    // take(5) keeps "HH:mm" and drops seconds or any zone suffix. For example,
                    // "19:30:00" becomes "19:30", while a shorter part is kept whole.
                    val timePart = parts[1].take(5)
                    val dateParts = datePart.split("-")
                    val displayDate = if (dateParts.size >= 3) {
                        val year = dateParts[0]
                        val month = dateParts[1]
                        val day = dateParts[2]
                        // Parsing the day removes its leading zero, so "05" becomes 5. A day that
                        // is not numeric falls back to showing datePart unchanged.
                        val dayNum = day.toIntOrNull()
                        if (dayNum != null) {
                            // A month that does not parse becomes 0, giving index -1. getOrNull
                            // then returns null and the name is empty, which leaves the day, two
                            // spaces and the year.
                            val monthNum = month.toIntOrNull() ?: 0
                            val monthIndex = monthNum - 1
                            val monthName = monthNames.getOrNull(monthIndex) ?: ""
                            "$dayNum $monthName $year"
                        } else {
                            datePart
                        }
                    } else {
                        datePart
                    }

                    // The first value is the time and the second is the date, matching the (time,
                    // date) destructuring above.
                    Pair(timePart, displayDate)
                }
            }

            Text(
                text = time,
                color = colors.timeColor,
                fontWeight = FontWeight.Bold,
                fontSize = 28.sp,
                textAlign = TextAlign.Center,
            )

            // A blank date, from the no-separator case, adds no second line, so the time stands
            // alone in the 110dp column.
            if (!date.isBlank()) {
               Text(
                    text = date,
                    color = colors.mutedColor,
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                    maxLines = 1
                )
            }
        }

        // Vertical divider
        Box(
            modifier = Modifier
                .size(width = 1.dp, height = 56.dp)
                .background(colors.surfaceColor),
        )

        // Lecture info — center
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Long titles wrap to at most two lines and end with an ellipsis after that.
            Text(
                text = dto.title,
                color = colors.titleColor,
                fontWeight = FontWeight.SemiBold,
                fontSize = 22.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            // The speaker line is composed only for a non-null, non-blank name. Otherwise the
            // centre column holds just the title.
            dto.speakerName
                ?.takeIf { it.isNotBlank() }
                ?.let { speaker ->
                    Text(
                        text = speaker,
                        color = colors.bodyColor,
                        fontSize = 16.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
        }

        // Location column
        dto.location
            ?.takeIf { it.isNotBlank() }
            ?.let { location ->
            Column(
                modifier = Modifier.width(140.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.End,
            ) {
                // This whole 140dp column, label included, exists only when the location is
                // non-null and non-blank. When it is missing, the weighted info column takes up
                // that width instead.
                Text(
                    text = "Lokasi",
                    color = colors.mutedColor,
                    fontSize = 12.sp,
                    textAlign = TextAlign.End,
                )
                // The location text is right-aligned to match the label and is cut to two lines
                // with an ellipsis.
                Text(
                    text = location,
                    color = colors.bodyColor,
                    fontSize = 15.sp,
                    textAlign = TextAlign.End,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }
        }
    }
}
