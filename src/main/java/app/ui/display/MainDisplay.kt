package app.ui.display

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import calnonex.UpcomingPrayer
import app.ui.theme.LocalAppColors

// ── Colors ───────
private val AccentColor    = Color(0xFFD4A017)
private val SubTitleColor  = Color(0xFF8B6914)
/**
 * Shared by both clock texts so hours and seconds cast the same shadow, offset 2 px downward.
 */
private val TextShadow = Shadow(
    color = Color(0xCC000000),
    offset = Offset(0f, 2f),
    blurRadius = 12f,
)

/** Large digital clock: bold hours and minutes, followed by the seconds. */
@Composable
fun ClockDisplay(hour: String, minute: String, second: String, sizeClass: SizeClass) {
    val p = LocalAppColors.current
    // Bottom alignment plus the bottom padding of one eighth of the hour size lifts the seconds
    // off the row's bottom edge, so they sit level with the lower part of the larger digits.
    Row(verticalAlignment = Alignment.Bottom) {
        // Hours & minutes
        Text(
            text = "$hour:$minute",
            color = p.clockText,
            fontSize = sizeClass.hour.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 2.sp,
            softWrap = false,
            maxLines = 1,
            style = LocalTextStyle.current.copy(shadow = TextShadow),
        )
        // Seconds
        Text(
            text = ":$second",
            color = p.accent,
            fontSize = sizeClass.second.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(bottom = (sizeClass.hour / 8).dp),
            softWrap = false,
            maxLines = 1,
            style = LocalTextStyle.current.copy(shadow = TextShadow),
        )
    }
}

/** Clock panel: clock + divider + countdown. */
@Composable
fun ClockPanel(
    hour: String,
    minute: String,
    second: String,
    nextPrayer: UpcomingPrayer?,
    modifier: Modifier
) {
    val p = LocalAppColors.current
    Column(
        modifier = modifier.padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // The clock always uses GIANT here, whatever space the panel gets.
        ClockDisplay(hour, minute, second, SizeClass.GIANT)
        
        Spacer(modifier = Modifier.height(24.dp))

        // Divider line
        Box(
            modifier = Modifier
                .width(120.dp)
                .height(1.dp)
                .background(p.divider),
        )

        Spacer(modifier = Modifier.height(20.dp))

        // Countdown or fallback message
        if (nextPrayer != null) {
            Text(
                text = "Menuju ${nextPrayer.label}",
                color = p.textPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = formatDuration(nextPrayer.remainingSecs),
                color = p.accent,
                fontSize = 52.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                letterSpacing = 2.sp,
                softWrap = false,
                maxLines = 1,
            )
        } else {
            // With no upcoming prayer, no countdown is shown at all.
            Text(
                text = "Jadwal salat belum tersedia",
                color = p.textSecondary,
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/** Duty-today single-line row (agenda tugas personel hari ini). */
@Composable
private fun DutyTodayRow(items: List<String>) {
    val p = LocalAppColors.current
    // Each item is cut to 30 characters before joining, so one long entry cannot crowd out the
    // rest; ["Piket", "Imam"] gives "Piket   ·   Imam". The join is recomputed only when items
    // changes.
    val text = remember(items) { items.joinToString("   ·   ") { it.take(30) } }
    // Only an empty list, or a single blank item, hides the row; two or more blank items still
    // leave the separator, which is not blank.
    if (text.isBlank()) return
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = p.chipBackground(),
                shape = RoundedCornerShape(14.dp),
            )
            .padding(horizontal = 24.dp, vertical = 7.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The whole joined line is also limited to one line, so the end of the list is replaced by
        // an ellipsis when it is too wide.
        Text(
            text = text,
            color = p.textPrimary,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/** Extra row widget (scaled). */
@Composable
fun ExtraRow(
    label: String,
    value: String,
    scale: Float,
    modifier: Modifier
) {
    val p = LocalAppColors.current
    // Padding and both font sizes grow with scale; at 1.5 that is 24 dp padding, 27 sp label and
    // 30 sp value.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = (16 * scale).dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            label,
            color = p.textSecondary,
            fontSize = (18 * scale).sp,
            fontWeight = FontWeight.Normal,
            softWrap = false,
            maxLines = 1
        )
        Text(
            value,
            color = p.textPrimary,
            fontSize = (20 * scale).sp,
            fontWeight = FontWeight.Normal,
            softWrap = false,
            maxLines = 1
        )
    }
}
