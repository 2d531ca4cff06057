package app.ui.display

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import spacing.addSpacer
import theme.LocalAppColors

@Composable
fun MainFokus(props: MainLayoutProps, modifier: Modifier) {
    val colors = LocalAppColors.current
    val schedule = props.schedule
    val duty = props.dutyToday
    val isFriday = props.isFriday
    val nowSecs = props.nowSecs

    // Tomorrow's schedule is passed as well so that after the last prayer of the day a next prayer
    // can still be found.
    val nextPrayerData = nextPrayer(schedule, props.tomorrowSchedule, nowSecs)

    val timeParts = toTimeParts(nowSecs)
    val clockTime = timeParts.first
    val clockDate = timeParts.second
    val clockHijri = timeParts.third

    // Keyed on schedule and isFriday only, so the list is not rebuilt on every clock tick as
    // nowSecs changes.
    val prayerItems = remember(schedule, isFriday) {
        buildPrayerItems(schedule, isFriday)
    }
    val next = nextPrayerData.next
    // The Friday name applies only when the next prayer falls today, because isFriday describes
    // today and a prayer rolled over to tomorrow is no longer on Friday.
    val subtitle = if (next != null) localizedPrayerName(next.key, isFriday && !next.isTomorrow) else ""

    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        backgroundImage(assetId = props.backgroundUrl, assetRepository = props.assetRepository)
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 24.dp, top = 20.dp, end = 24.dp, bottom = 0.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    MosqueBadge(mosqueName = props.mosqueName, logoUrl = props.logoUrl, assets = props.assetRepository, isFriday = isFriday)
                    Text(text = props.mosqueName, color = colors.textPrimary, fontSize = 22.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                    if (isFriday) FridayBadge()
                }
                Column(horizontalAlignment = Alignment.End) {
                    clockDisplay(clockTime = clockTime, clockDate = clockDate, clockHijri = clockHijri, size = SizeClass.SMALL)
                    if (isFriday) {
                        val khutbahStart = props.fridayKhutbahStart
                        // A null or blank start time hides the khutbah line entirely, even on
                        // Friday.
                        if (khutbahStart != null && !khutbahStart.isBlank()) {
                            Text(text = "Khutbah $khutbahStart", color = colors.accent, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                        }
                    }
                }
            }
            // weight(1f) gives this column all height left between the header and the bottom
            // strip, which keeps the strip pinned to the bottom.
            Column(modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 24.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                val next2 = next
                if (next2 != null) {
                    Text(text = "MENUJU", color = colors.textMuted, fontSize = 14.sp, fontWeight = FontWeight.Medium, letterSpacing = 4.sp)
                    addSpacer(height = 6f, modifier = Modifier)
                    Text(text = next2.label, color = colors.textPrimary, fontSize = 40.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
                    if (!subtitle.isBlank()) {
                        Text(text = subtitle, color = colors.accent, fontSize = 36.sp, textAlign = TextAlign.Center, softWrap = false, maxLines = 1)
                    }
                    addSpacer(height = 12f, modifier = Modifier)
                    // Single line without wrapping so the large countdown never breaks across
                    // lines as its digits change.
                    Text(text = formatDuration(next2.remainingSecs), color = colors.accent, fontSize = 92.sp, fontWeight = FontWeight.Light, letterSpacing = 2.sp, textAlign = TextAlign.Center, softWrap = false, maxLines = 1)
                    addSpacer(height = 12f, modifier = Modifier)
                    Text(text = "Calnonex pukul ${next2.calnonex}", color = colors.textMuted, fontSize = 18.sp, textAlign = TextAlign.Center)
                } else {
                    // Shown when no next prayer was found in either schedule.
                    noScheduleNotice()
                }
            }
            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 10.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                // The strip is omitted for an empty list; nextKey marks which pill is the upcoming
                // prayer.
                if (prayerItems.isNotEmpty()) prayerPillStrip(prayers = prayerItems, nextKey = nextPrayerData.nextKey, flag1 = false, flag2 = true)
                if (duty.isNotEmpty()) {
                    addSpacer(height = 8f, modifier = Modifier)
                    dutyTodayRow(items = duty)
                }
            }
        }
    }
}

val accentColor = Color(0xFFD4A017)

val subtitleColor = Color(0xFF8B6914)

val textShadow = Shadow(color = Color(0xCC000000), offset = Offset(0f, 2f), blurRadius = 12f)
