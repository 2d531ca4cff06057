package app.ui.display

import calnonex.Schedule
import app.assets.AssetCacheManager
import app.styles.StyleRegistry
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private val accentColor = Color(0xFFD4A017)

@Composable
fun FridayBadge() {
    Box(
        modifier = Modifier
            .background(accentColor, RoundedCornerShape(6.dp))
            .padding(horizontal = 12.dp, vertical = 4.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            "JUMAT",
            color = Color(0xFF1A1000),
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.5.sp
        )
    }
}

@Composable
fun MainDisplay(
    mosqueName: String,
    schedule: Schedule?,
    index: Int,
    logoUrl: String,
    assetRepository: AssetCacheManager,
    isFriday: Boolean,
    fridayKhutbahStart: String,
    dutyToday: List<Any>,
    style: String,
    backgroundUrl: String,
    modifier: Modifier = Modifier,
    tomorrowSchedule: Schedule,
    timezoneLabel: String,
    dateLabel: String,
    footerText: String,
) {
    // Unknown style ids fall back to the classic layout.
    val resolvedStyle = remember(style) {
        // Only the id is compared. This reruns only when style changes.
        if (StyleRegistry.styles.any { (id, _) -> id == style }) style else "klasik"
    }

    // Layouts always get a non-null schedule. A missing one becomes a default Schedule stamped
    // with the given timezone label.
    val resolvedSchedule = schedule ?: Schedule(timezoneLabel = timezoneLabel)
    // A blank label falls back to the schedule's own label. When schedule was null, that default
    // Schedule carries the same blank label, so the fallback only helps when a real schedule was
    // passed.
    val resolvedTimezone = if (timezoneLabel.isBlank()) resolvedSchedule.timezoneLabel else timezoneLabel

    // The resolved schedule and timezone go in here, not the raw arguments.
    val props = MainLayoutProps(
        mosqueName = mosqueName,
        schedule = resolvedSchedule,
        index = index,
        logoUrl = logoUrl,
        assetRepository = assetRepository,
        isFriday = isFriday,
        fridayKhutbahStart = fridayKhutbahStart,
        dutyToday = dutyToday,
        backgroundUrl = backgroundUrl,
        tomorrowSchedule = tomorrowSchedule,
        timezoneLabel = resolvedTimezone,
        dateLabel = dateLabel,
        footerText = footerText,
    )

    // Registry ids with no branch here, as well as "klasik", all render MainContent.
    when (resolvedStyle) {
        "terpusat" -> MainTerpusat(props, modifier)
        "fokus" -> showMainDisplay(props, modifier)
        "grid" -> mainGrid(props, modifier)
        "panorama" -> MainPanorama(props, modifier)
        "minimalis" -> DisplayContent(props, modifier)
        else -> MainContent(props, modifier)
    }
}
