package app.ui.display

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.assets.AssetCacheManager
import app.ui.theme.LocalAppColors
import calnonex.NextPrayer

private val accentColor = Color(0xFFD4A017)
private val subtitleColor = Color(0xFF8B6914)
private val textShadow = Shadow(color = Color(0xCC000000), offset = Offset(0f, 2f), blurRadius = 12f)

@Composable
fun MosqueBadge(name: String, logoUrl: String?, assetRepository: AssetCacheManager?, isAccent: Boolean) {
    val colors = LocalAppColors.current
    // Both a non-blank URL and a repository are required here, so the `!!` on logoUrl and
    // assetRepository below rely on this check; a blank URL falls back to the initial badge.
    val hasLogo = !logoUrl.isNullOrBlank() && assetRepository != null
    if (hasLogo) {
        cachedAsyncImage(
            url = logoUrl!!,
            contentDescription = "Logo $name",
            modifier = Modifier.size(44.dp).clip(CircleShape),
            contentScale = ContentScale.Crop,
            assetRepository = assetRepository!!,
        )
    } else {
        // Fallback badge: first letter of the mosque name on a colored circle
        val initial = name.take(1).uppercase()
        // An empty name makes take(1) return "", so the circle is drawn with no letter.
        Box(
            modifier = Modifier
                .size(44.dp)
                .clip(CircleShape)
                .background(if (isAccent) accentColor else colors.surface),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                initial,
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

// ============================================================
// TERPUSAT — Centered hero, elegant prayer pills
// ============================================================

/**
 * MainTerpusat ("centered hero" display).
 *
 * Single-column layout with the mosque header at top, a large ceremonial clock
 * centered vertically, "Berikutnya" at the bottom of the hero, then the pill
 * strip and today's duty list below.
 */
@Composable
fun MainTerpusat(
    props: app.ui.display.MainLayoutProps,
    modifier: Modifier,
) {

    val colors = LocalAppColors.current
    val schedule = props.schedule
    val dutyToday: List<String> = props.dutyToday
    val isFriday = props.isFriday
    val nowSecs = props.nowSecs
    // Not remembered because it depends on nowSecs, so it is recomputed on every recomposition.
    val nextInfo = nextPrayer(schedule, props.tomorrowSchedule, nowSecs)
    val currentNext: NextPrayer? = nextInfo.next

    val parts = toTimeParts(nowSecs)
    // Keyed on schedule and isFriday only, so the pill list is not rebuilt on each nowSecs tick.
    val prayers = remember(schedule, isFriday) { buildPrayerItems(schedule, isFriday) }

    // The background is drawn first so the column is laid out on top of it.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        backgroundImage(
            backgroundUrl = props.backgroundUrl,
            assetRepository = props.assetRepository,
        )

        // With Arrangement.Top, the weighted middle column takes the height left after the header
        // and the bottom strip, which pins the pill strip to the bottom edge.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Mosque header
            mosqueHeader(
                props.mosqueName, props.timezoneLabel, props.logoUrl, props.assetRepository,
                isFriday, props.fridayKhutbahStart, isDarkBg = true,
                props.dateLabel, props.hijriLabel,
            )

            // Center — ceremonial clock + next-prayer summary
            Column(
                modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                clockDisplay(parts.first, parts.second, parts.third, SizeClass.HERO)

                Spacer(modifier = Modifier.height(16.dp))

                // When there is no next prayer, the hero shows only the clock.
                if (currentNext != null) {
                    // This copies the ambient style and adds only the shadow, keeping the line
                    // readable over the background image.
                    val heroTextStyle = LocalTextStyle.current.copy(
                        shadow = textShadow,
                    )
                    Text(
                        "Berikutnya: ${currentNext.name} · ${formatDuration(currentNext.remainingSecs)}",
                        color = colors.textPrimary,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                        style = heroTextStyle,
                    )
                }
            }

            // Bottom — elegant pill strip
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // An empty list shows a notice instead of an empty strip.
                if (prayers.isNotEmpty()) {
                    prayerPillStrip(prayers, nextInfo.nextKey, isDarkBg = true)
                } else {
                    noScheduleNotice(isDarkBg = true)
                }

                if (dutyToday.isNotEmpty()) {
                    // The spacer sits inside the check so that no gap is left when there are no
                    // duties.
                    Spacer(modifier = Modifier.height(8.dp))
                    dutyTodayRow(dutyToday)
                }
            }
        }
    }
}
