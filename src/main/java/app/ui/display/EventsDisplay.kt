/*
 * Renders a full-screen list of events over a background image. EventsDisplay draws a header with
 * the subtitle and a badge, then stacks one EventCard for each of at most the first five events.
 * Each EventCard turns its start and optional end timestamps into display text through
 * formatEventDate. formatEventDate splits a date-time string into a short time and a
 * day-month-year label, using the MONTH_NAMES table for month names. Both composables read their
 * colors from LocalTvTheme.current.
 */
package app.ui.display

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.assets.AssetCacheManager
import tvtheme.LocalAppColors.LocalTvTheme
import id.motions.player.data.network.dto.EventDto

@Composable
fun EventsDisplay(
    subtitle: String,
    events: List<EventDto>,
    modifier: Modifier = Modifier,
    backgroundUrl: String?,
    assetCache: AssetCacheManager?,
) {
    // An empty list draws nothing at all, including the background.
    if (events.isEmpty()) return
    val colors = LocalTvTheme.current
    // Only the first five events are shown. Because remember is keyed on events, the slice is
    // recomputed only when the list passed in differs by equality, not on every recomposition.
    val visible = remember(events) { events.take(5) }

    // Box stacks its children, so the background image is drawn first and the header and card
    // column sit on top of it.
    Box(modifier = modifier.fillMaxSize()) {
        AssetImage(url = backgroundUrl, assets = assetCache)
        Column(modifier = Modifier.fillMaxSize()) {
        // Header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp, vertical = 20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column {
                Text("Kegiatan", color = colors.title, fontSize = 30.sp, fontWeight = FontWeight.SemiBold)
                Text(subtitle, color = colors.secondary, fontSize = 15.sp)
            }

            // KEGIATAN badge
            Box(
                modifier = Modifier
                    .background(colors.surface(), RoundedCornerShape(50))
                    .border(1.dp, colors.accent, RoundedCornerShape(50))
                    .padding(horizontal = 20.dp, vertical = 8.dp),
            ) {
                Text(
                    "KEGIATAN",
                    color = colors.primary,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 3.sp,
                )
            }
        }

        // weight(1f) gives this column all the height left below the header, and SpaceEvenly
        // spreads the cards across that height with equal gaps.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(horizontal = 32.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.SpaceEvenly,
        ) {
            visible.forEach { EventCard(it) }
        }
        }
    }
}

// ── Event card ────────────────────────────────────────────────────────────────

@Composable
fun EventCard(dto: EventDto) {
    val colors = LocalTvTheme.current

    // Parsing is cached per timestamp string, so a card re-parses only when startsAt or endsAt
    // changes. endParts stays null when there is no end time.
    val startParts = remember(dto.startsAt) { formatEventDate(dto.startsAt) }
    val endParts   = remember(dto.endsAt)   { dto.endsAt?.let { formatEventDate(it) } }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colors.surface(), RoundedCornerShape(16.dp))
            .border(1.dp, colors.outline(), RoundedCornerShape(16.dp))
            .padding(horizontal = 24.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(20.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Date / time
        Column(
            modifier = Modifier.width(100.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(verticalAlignment = Alignment.Bottom) {
                Text(startParts.timeStr, color = colors.primary, fontSize = 26.sp, fontWeight = FontWeight.SemiBold)
                endParts?.let {
                    // The end time is appended after an en dash in smaller muted text. Only its
                    // time is shown; the end date is never displayed.
                    Text("–${it.timeStr}", color = colors.muted, fontSize = 15.sp)
                }
            }
            // The date line is skipped when dateStr is blank, so a card can show the time alone.
            if (!startParts.dateStr.isBlank()) {
                Text(startParts.dateStr, color = colors.muted, fontSize = 12.sp, maxLines = 1, textAlign = TextAlign.Center)
            }
        }

        // Divider
        Box(modifier = Modifier.size(1.dp, 56.dp).background(colors.outline()))

        // Title + description
        Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(dto.title, color = colors.title, fontSize = 20.sp, fontWeight = FontWeight.SemiBold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            if (!dto.description.isNullOrBlank()) {
                // The non-null assertion holds because the check above has already excluded null.
                Text(dto.description!!, color = colors.secondary, fontSize = 15.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }

        // Location
        if (!dto.location.isNullOrBlank()) {
            // The location column has a fixed 140 dp width and is left out entirely when location
            // is null or blank, which lets the weighted title column take that room.
            Column(modifier = Modifier.width(140.dp), horizontalAlignment = Alignment.End) {
                Text("Lokasi", color = colors.muted, fontSize = 12.sp, textAlign = TextAlign.End)
                Text(dto.location!!, color = colors.secondary, fontSize = 14.sp, maxLines = 2, overflow = TextOverflow.Ellipsis, textAlign = TextAlign.End)
            }
        }
    }
}

// ── Date formatter ────────────────────────────────────────────────────────────

val MONTH_NAMES = arrayOf("Jan","Feb","Mar","Apr","Mei","Jun","Jul","Agu","Sep","Okt","Nov","Des")

/**
 * Replacing T with a space lets both ISO-style and space-separated input split the same way. For
 * example, "yyyy-07-09 08:15:30" becomes time "08:15" and date "9 Jul yyyy".
 */
fun formatEventDate(dateTime: String): WallClockParts {
    val normalized = dateTime.replace('T', ' ')
    val parts = normalized.trim().split(" ")
    // Input with no separator is returned whole as the first constructor argument, with an empty
    // second argument.
    if (parts.size < 2) return WallClockParts(dateTime, "")
    val datePart = parts[0]
    // Keeping five characters keeps hours and minutes and drops the seconds and anything after
    // them.
    val timePart = parts[1].take(5)
    val dateParts = datePart.split("-")
    // A date without three dash-separated fields, or with a non-numeric day, falls back to the
    // time plus the raw date text.
    if (dateParts.size < 3) return WallClockParts(timePart, datePart)
    val day   = dateParts[2].toIntOrNull() ?: return WallClockParts(timePart, datePart)
    // A numeric month outside 1..12, such as "00" or "13", yields an empty name, while a
    // non-numeric month defaults to 1 and shows "Jan". The day loses leading zeros through
    // toIntOrNull, and the year is kept as text.
    val month = MONTH_NAMES.getOrElse((dateParts[1].toIntOrNull() ?: 1) - 1) { "" }
    val year  = dateParts[0]
    return WallClockParts(timePart, "$day $month $year")
}
