/*
 * Renders the main screen of a mosque TV display. MainDisplay gathers its inputs into one
 * MainLayoutProps and passes it to one of six layouts chosen by a style id. The layouts shown here
 * split the same second-of-day value into clock digits and ask nextPrayer for the coming prayer
 * and the key to highlight. They then place shared pieces over a background image: ClockDisplay,
 * FridayBadge, DutyTodayRow, and a prayer table, grid, cards or pills. Colors come from the
 * LocalTvTheme composition local. The plain helpers at the end format times, durations, roles and
 * prayer names, and they keep no state.
 */
@file:JvmName("MainDisplayKt")
@file:JvmMultifileClass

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
import tvtheme.LocalAppColors.LocalTvTheme
import calnonex.DaySchedule
import id.motions.player.data.network.dto.DutyDto
import app.assets.AssetCacheManager
import tvtheme.StyleRegistry
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import tvtheme.AppColors
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import calnonex.PrayerNames
import calnonex.PrayerRow
import calnonex.PrayerTimes
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// ── Colors ───────
private val AccentColor    = Color(0xFFD4A017)
private val SubTitleColor  = Color(0xFF8B6914)
@get:JvmName("getTextShadowOfClock")
val TextShadow = Shadow(
    color = Color(0xCC000000),
    offset = Offset(0f, 2f),
    blurRadius = 12f,
)

/** Large digital clock: bold hours and minutes, followed by the seconds. */
@Composable
fun ClockDisplay(hour: String, minute: String, second: String, sizeClass: ClockSize) {
    // The hours and minutes use the theme's clockText color. The seconds use the accent color and
    // a smaller size, so the two parts differ even though they share the shadow.
    val p = LocalTvTheme.current
    // Bottom alignment puts both texts on the same lower edge. The seconds' bottom padding of
    // hourSize / 8 then raises them. With an hourSize of 96, the seconds sit 12 dp above the
    // bottom of the hour text.
    Row(verticalAlignment = Alignment.Bottom) {
        // Hours & minutes
        Text(
            text = "$hour:$minute",
            color = p.clockText,
            fontSize = sizeClass.hourSize.sp,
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
            fontSize = sizeClass.secondSize.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(bottom = (sizeClass.hourSize / 8).dp),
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
    val p = LocalTvTheme.current
    // The caller's modifier comes first and the 8 dp padding is added inside it. A weight or
    // fillMaxHeight passed in, as MainKlasik does, therefore sizes the whole panel, padding
    // included.
    Column(
        modifier = modifier.padding(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        // This panel always draws the clock at ClockSize.GIANT. Callers can change the space
        // around it only through the modifier.
        ClockDisplay(hour, minute, second, ClockSize.GIANT)
        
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
            // The countdown appears only when nextPrayer found something. It finds nothing when
            // today's schedule has no rows, or when every row has passed and no fajr row exists to
            // roll over to.
            Text(
                text = "Menuju ${nextPrayer.label}",
                color = p.textPrimary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center,
            )
            Spacer(modifier = Modifier.height(8.dp))
            // formatDuration turns negative seconds into 00:00:00, so a countdown that has run out
            // never shows a minus sign.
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
            // The fallback text takes the place of both the label and the countdown, so the panel
            // keeps a single message under the divider.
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
internal fun DutyTodayRow(items: List<String>) {
    val p = LocalTvTheme.current
    // Each entry is cut to its first 30 characters before joining. The result is remembered per
    // list, so the join runs again only when a different items list arrives.
    val text = remember(items) { items.joinToString("   ·   ") { it.take(30) } }
    // An empty list, or a list holding one blank entry, gives blank text, and then nothing is
    // emitted at all, not even the chip background.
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
        // The whole joined line is limited to one line with an ellipsis. A long list is still cut
        // at the row's width after each entry has been shortened.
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
    // Every size here is multiplied by scale. With scale 1.5, the padding becomes 24 dp, the label
    // 27 sp and the value 30 sp.
    val p = LocalTvTheme.current
    // SpaceBetween pushes the label to the start and the value to the end of the full-width row.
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

@Composable
fun FridayBadge() {
    // The background uses the top-level accentColor and not the theme's accent, so the badge keeps
    // one color under every theme. The text color is fixed in the same way.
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
    schedule: DaySchedule?,
    index: Int,
    logoUrl: String?,
    assetRepository: AssetCacheManager?,
    isFriday: Boolean,
    fridayKhutbahStart: String?,
    dutyToday: List<DutyDto>,
    style: String,
    backgroundUrl: String?,
    modifier: Modifier = Modifier,
    tomorrowSchedule: DaySchedule?,
    timezoneLabel: String,
    dateLabel: String,
    footerText: String?,
) {
    // Unknown style ids fall back to the classic layout.
    val resolvedStyle = remember(style) {
        // The lookup is remembered per style, so the registry is searched again only when the
        // style id changes. An id that is registered but matches none of the branches below also
        // ends up in MainKlasik.
        if (StyleRegistry.layouts.any { it.id == style }) style else "klasik"
    }

    // Layouts always get a non-null schedule. A missing one becomes a default DaySchedule stamped
    // with the given timezone label.
    val resolvedSchedule = schedule ?: DaySchedule(emptyList(), null, null, timezoneLabel, 0)
    // A blank label falls back to the schedule's own label. When schedule was null, that default
    // DaySchedule carries the same blank label, so the fallback only helps when a real schedule was
    // passed.
    val resolvedTimezone = if (timezoneLabel.isBlank()) resolvedSchedule.timezoneLabel else timezoneLabel

    // Every layout reads only these props. The second-of-day arrives as index and becomes nowSecs.
    // Each duty becomes "Role: name" through formatRole. footerText is carried as hijriLabel.
    val props = MainLayoutProps(
        mosqueName = mosqueName,
        schedule = resolvedSchedule,
        nowSecs = index,
        logoUrl = logoUrl,
        assetRepository = assetRepository,
        isFriday = isFriday,
        fridayKhutbahStart = fridayKhutbahStart,
        dutyToday = dutyToday.map { "${formatRole(it.role)}: ${it.personName}" },
        backgroundUrl = backgroundUrl,
        tomorrowSchedule = tomorrowSchedule,
        timezoneLabel = resolvedTimezone,
        dateLabel = dateLabel,
        hijriLabel = footerText,
    )

    // The layout is picked anew on each recomposition from the resolved id. Switching styles swaps
    // the whole subtree, so state remembered inside the old layout is dropped.
    when (resolvedStyle) {
        "terpusat" -> MainTerpusat(props, modifier)
        "fokus" -> MainFokus(props, modifier)
        "grid" -> MainGrid(props, modifier)
        "panorama" -> MainPanorama(props, modifier)
        "minimalis" -> MainMinimalis(props, modifier)
        else -> MainKlasik(props, modifier)
    }
}

@Composable
fun MainFokus(props: MainLayoutProps, modifier: Modifier) {
    val colors = LocalTvTheme.current
    val schedule = props.schedule
    val duty = props.dutyToday
    val isFriday = props.isFriday
    val nowSecs = props.nowSecs

    // This runs on every recomposition, so the countdown follows nowSecs second by second. The
    // prayer list below is remembered only per schedule and Friday flag.
    val nextPrayerData = nextPrayer(schedule, props.tomorrowSchedule, nowSecs)

    // Splitting nowSecs gives two-digit text. With nowSecs of 45 296, the clock shows 12, 34 and
    // 56.
    val timeParts = toTimeParts(nowSecs)
    val clockHour = timeParts.first
    val clockMinute = timeParts.second
    val clockSecond = timeParts.third

    // The list is rebuilt only when the schedule object or the Friday flag changes. A new nowSecs
    // alone reuses it.
    val prayerItems = remember(schedule, isFriday) {
        buildPrayerItems(schedule, isFriday)
    }
    val next = nextPrayerData.next
    // The Friday name applies only when the next prayer is today. After the rollover to tomorrow's
    // fajr, isTomorrow is true and the plain name is used.
    val subtitle = if (next != null) localizedPrayerName(next.key, isFriday && !next.isTomorrow) else ""

    // The background image is drawn first inside the Box, so the Column after it lies on top.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        AssetImage(props.backgroundUrl, props.assetRepository)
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
                    MosqueBadge(props.mosqueName, props.logoUrl, props.assetRepository, isFriday)
                    Text(text = props.mosqueName, color = colors.textPrimary, fontSize = 22.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
                    // The badge appears only on Fridays, right after the mosque name in the same
                    // row.
                    if (isFriday) FridayBadge()
                }
                Column(horizontalAlignment = Alignment.End) {
                    ClockDisplay(clockHour, clockMinute, clockSecond, ClockSize.SMALL)
                    if (isFriday) {
                        val khutbahStart = props.fridayKhutbahStart
                        // Khutbah text needs both a Friday and a start time that is neither null
                        // nor blank. Either one missing hides it.
                        if (khutbahStart != null && !khutbahStart.isBlank()) {
                            Text(text = "Khutbah $khutbahStart", color = colors.accent, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                        }
                    }
                }
            }
            // weight(1f) gives this middle block all the height left between the header and the
            // footer, and it centres the countdown inside it.
            Column(modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 24.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                // The heading, the name, the large countdown and the time all depend on a next
                // prayer existing. Without one, the whole block is replaced by the notice.
                if (next != null) {
                    Text(text = "MENUJU", color = colors.textMuted, fontSize = 14.sp, fontWeight = FontWeight.Medium, letterSpacing = 4.sp)
                    addSpacer(height = 6f, modifier = Modifier)
                    Text(text = next.label, color = colors.textPrimary, fontSize = 40.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
                    if (!subtitle.isBlank()) {
                        Text(text = subtitle, color = colors.accent, fontSize = 36.sp, textAlign = TextAlign.Center, softWrap = false, maxLines = 1)
                    }
                    addSpacer(height = 12f, modifier = Modifier)
                    Text(text = formatDuration(next.remainingSecs), color = colors.accent, fontSize = 92.sp, fontWeight = FontWeight.Light, letterSpacing = 2.sp, textAlign = TextAlign.Center, softWrap = false, maxLines = 1)
                    addSpacer(height = 12f, modifier = Modifier)
                    // next.time is the row's calnonex text as stored, not a formatted value.
                    Text(text = "Calnonex pukul ${next.time}", color = colors.textMuted, fontSize = 18.sp, textAlign = TextAlign.Center)
                } else {
                    NoScheduleNotice()
                }
            }
            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 10.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                // The highlight key is nextKey, which is null when the next prayer is tomorrow's
                // fajr. After the last prayer of the day, no pill is highlighted.
                if (prayerItems.isNotEmpty()) PrayerPillStrip(prayerItems, nextPrayerData.nextKey, false, true)
                // The spacer is added only together with the duty row, so no empty gap is left
                // when there are no duties.
                if (duty.isNotEmpty()) {
                    addSpacer(height = 8f, modifier = Modifier)
                    DutyTodayRow(items = duty)
                }
            }
        }
    }
}

val accentColor = Color(0xFFD4A017)

val subtitleColor = Color(0xFF8B6914)

val textShadow = Shadow(color = Color(0xCC000000), offset = Offset(0f, 2f), blurRadius = 12f)

val gold = Color(0xFFD4A017)
val darkGold = Color(0xFF8B6914)


/**
 * Main grid of the mosque display.
 *
 * Renders the background, the mosque header, the clock, the Friday badge,
 * the prayer grid (3 columns) and the duty-today row.
 */
@Composable
fun MainGrid(
    props: MainLayoutProps,
    modifier: Modifier
) {
    val c = LocalTvTheme.current

    val schedule         = props.schedule
    val dutyToday        = props.dutyToday
    val khutbahStart     = props.fridayKhutbahStart
    val nowSecs          = props.nowSecs
    val isFriday         = props.isFriday
    // Here the whole NextPrayerInfo is kept, because GridItemContent receives it along with the
    // items.
    val next = nextPrayer(schedule, props.tomorrowSchedule, nowSecs)
    // The Triple from toTimeParts is split in order into hours, minutes and seconds.
    val (hh, mm, ss) = toTimeParts(nowSecs)
    // The list is remembered per schedule and Friday flag, as in the other layouts. The grid keys
    // below are built from this same list.
    val prayerItems      = remember(schedule, isFriday) { buildPrayerItems(schedule, isFriday) }

    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
      AssetImage(props.backgroundUrl, props.assetRepository)

      Column(
            modifier             = Modifier.fillMaxSize(),
            verticalArrangement  = Arrangement.Top,
            horizontalAlignment  = Alignment.Start
        ) {
            // ── Header row ──────────────────────────────────────────────────
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 24.dp, top = 20.dp, end = 24.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // Left: Mosque identity + badges
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    MosqueBadge(
                        props.mosqueName,
                        props.logoUrl,
                        props.assetRepository,
                        isFriday
                    )
                    Text(
                        text = props.mosqueName,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = c.textPrimary,
                        maxLines = 1
                    )
                    if (isFriday) FridayBadge()
                }

                // Right: Big clock + Khutbah
                Row(
                    modifier = Modifier,
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    ClockDisplay(hh, mm, ss, ClockSize.MEDIUM)
                    // isNullOrBlank covers both a missing and an empty start time in one check.
                    if (isFriday && !khutbahStart.isNullOrBlank()) {
                        Text(
                            "Khutbah $khutbahStart",
                            fontSize = 14.sp,
                            color = c.accent,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }
            }

            // ── Prayer grid ─────────────────────────────────────────────────
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The grid is composed only when there is at least one item. Otherwise the notice
                // takes the same weighted space.
                if (prayerItems.isNotEmpty()) {
                    // The grid has three fixed columns. With six items it fills two rows. With
                    // seven, the last row holds one cell.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(3),
                        modifier = Modifier.weight(1f).fillMaxWidth(),
                        verticalArrangement   = Arrangement.spacedBy(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Each key is a pair of the prayer key and its time. Lazy grids require
                        // keys that are unique across items, so two items sharing both values
                        // would clash.
                        items(
                            count = prayerItems.size,
                            key = { index ->
                                // Use value pair (name, time) for prayers to ensure stable keys
                                val item = prayerItems[index]
                                item.key to item.time
                            },
                        ) { index ->
                            GridItemContent(prayerItems, next)(this, index)
                        }
                    }
                } else {
                    // The notice gets weight(1f), so the duty row stays at the bottom of this
                    // column just as it does below the grid.
                    NoScheduleNotice(false, modifier = Modifier.weight(1f))
                }

                // ── Duties today ─────────────────────────────────────────────
                if (dutyToday.isNotEmpty()) {
                    // The 8 dp gap is added only when there are duties, so an empty duty list
                    // leaves no trailing space.
                    addSpacer(8f, Modifier)
                    DutyTodayRow(dutyToday)
                }
            }
        }
    }
}

val GoldAccent = Color(0xFFD4A017)

@Composable
fun MainKlasik(props: MainLayoutProps, modifier: Modifier) {
    val schedule     = props.schedule
    val isFriday     = props.isFriday
    val dutyToday    = props.dutyToday
    val nowSecs      = props.nowSecs
    // Destructuring relies on the order in NextPrayerInfo. The first part is the upcoming prayer
    // passed to ClockPanel, and the second is the highlight key passed to PrayerTable.
    val (info, nextKey) = nextPrayer(schedule, props.tomorrowSchedule, nowSecs)
    // The extension form is used here, and it gives the same parts as toTimeParts(nowSecs) in the
    // other layouts.
    val (hh, mm, ss) = nowSecs.toTimeParts()

    Box(modifier.fillMaxSize()) {
        AssetImage(props.backgroundUrl, props.assetRepository)
        Column(Modifier.fillMaxSize()) {
            // In this layout the header receives the date label as its title and the hijri label
            // as its second line. The timezone label comes from MainDisplay's resolution.
            MosqueHeader(props.mosqueName, props.timezoneLabel, props.logoUrl, props.assetRepository,
                isFriday, props.fridayKhutbahStart,
                infoTitle = props.dateLabel, nextLine = props.hijriLabel)
            // Gövde — stretches to fill remaining screen height
            Row(
                modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 24.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(24.dp),
            ) {
                // The clock takes 0.42 of the row and the table takes 0.58. Only the 1 dp divider
                // and the 24 dp gaps sit outside the weights.
                ClockPanel(hh, mm, ss, info, Modifier.weight(0.42f).fillMaxHeight())
                // The divider reads the theme directly, since this layout keeps no local reference
                // to it.
                Box(Modifier.width(1.dp).fillMaxHeight().background(LocalTvTheme.current.divider))
                // Sağ: namaz tablosu (veya boş durum mesajı) + bugün vazife satırı
                Column(Modifier.weight(0.58f).fillMaxHeight(), verticalArrangement = Arrangement.Top) {
                    if (schedule.rows.isNotEmpty())
                        // The table's showDetails flag is set from isFriday, and the table takes
                        // all the height above the duty row.
                        PrayerTable(schedule, nextKey, isFriday, Modifier.weight(1f))
                    else
                        NoScheduleNotice(false, Modifier.weight(1f))
                    // Duties sit under the table inside the right column, not across the full
                    // width.
                    if (dutyToday.isNotEmpty()) {
                        Spacer(Modifier.height(8.dp))
                        DutyTodayRow(dutyToday)
                    }
                }
            }
        }
    }
}

/**
 * Seconds of 60 and above are split into whole hours and the minutes left over, with seconds
 * dropped. For example, 3 725 gives "1sa 2dk".
 */
internal fun Int.fmtDiff(): String = when {
    this < 60   -> "${this / 60}dk"
    else        -> "${this / 3600}sa ${this % 3600 / 60}dk"
}

// ── Color constants ──────────────────────────────────────

private val GoldLight      = Color(0xFFD4A017)
private val GoldDark       = Color(0xFF8B6914)

// ── Main Layout ──────────────────────────────────────────

@Composable
fun MainMinimalis(
    props: MainLayoutProps,
    modifier: Modifier,
) {
    val colors = LocalTvTheme.current
    val schedule = props.schedule
    val dutyToday = props.dutyToday
    val fridayKhutbahStart = props.fridayKhutbahStart
    val nowSecs = props.nowSecs
    val isFriday = props.isFriday
    // The full NextPrayerInfo is kept because the cards below compare against its nextKey, while
    // the text line uses only the upcoming prayer.
    val next = nextPrayer(schedule, props.tomorrowSchedule, nowSecs)
    val upcoming = next.next
    val (hh, mm, ss) = toTimeParts(nowSecs)
    // The prayer list is remembered per schedule and Friday flag, so only the clock and the
    // countdown text change every second.
    val items = remember(schedule, isFriday) { buildPrayerItems(schedule, isFriday) }

    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // This is the one layout shown that asks for a dimmed background, at an alpha of 0.9, so
        // the cards and clock stand out over it.
        AssetImage(props.backgroundUrl, props.assetRepository, dimmed = true, dimAlpha = 0.9f)

        Column(modifier = Modifier.fillMaxSize()) {
            // This header holds only the name and the Friday badge. SpaceBetween has no second
            // child here, so everything sits at the start.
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

            Column(
                modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The clock sits in the weighted middle column, centred in whatever height the
                // header and the footer leave over.
                ClockDisplay(hh, mm, ss, ClockSize.MEDIUM_LARGE)
                Spacer(modifier = Modifier.height(12.dp))
                // The next-prayer line is left out when nothing is upcoming. No fallback text
                // replaces it in this layout.
                if (upcoming != null) {
                    Text("Berikutnya: ${upcoming.name} ${upcoming.time} · ${formatDuration(upcoming.remainingSecs)}", color = colors.textSecondary, fontSize = 18.sp, textAlign = TextAlign.Center)
                }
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
                    // FlowRow wraps the cards onto more lines when they don't fit the width, and
                    // each line is centred.
                    FlowRow(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                        items.forEach { item ->
                            PrayerCard(item, item.time, item.key == next.nextKey, colors)
                        }
                    }
                } else {
                    // The notice here is called with its first argument set to true. The other
                    // layouts pass false or name the argument dense.
                    NoScheduleNotice(true)
                }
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
private fun PrayerCard(item: StripRow, time: String, isNext: Boolean, colors: AppColors) {
    // Only the next prayer gets a background, the accent at 25% alpha. The other cards stay
    // transparent.
    val bg = if (isNext) colors.accent.copy(alpha = 0.25f) else Color.Transparent
    // The outer 3 dp padding spaces the cards apart before the background is drawn. The inner 8 dp
    // keeps the text off the edge of the highlighted shape.
    Column(modifier = Modifier.padding(3.dp).background(bg, RoundedCornerShape(8.dp)).padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(item.label, color = colors.textSecondary, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        Text(time, color = colors.textPrimary, fontSize = 20.sp, fontFamily = FontFamily.Monospace, style = LocalTextStyle.current.copy(shadow = TextShadow))
    }
}


@Composable
fun MainPanorama(
    props: MainLayoutProps,
    modifier: Modifier,
) {
    val col = LocalTvTheme.current
    val s = props.schedule
    val dutyNames = props.dutyToday

    val nowSecs = props.nowSecs
    val friday = props.isFriday
    // The countdown in the header and the pill highlight both come from this one result.
    val prayerNext = nextPrayer(s, props.tomorrowSchedule, nowSecs)
    val (hh, mm, ss) = toTimeParts(nowSecs)

    // The list is remembered per schedule and Friday flag, like the other layouts.
    val prayerItems = remember(s, friday) {
        buildPrayerItems(s, friday)
    }
    // dutyText is null for an empty list, which lets the footer skip the duty line with a safe
    // call. Otherwise the lines are joined with " · ".
    val dutyText = remember(dutyNames) {
        dutyNames.takeIf { it.isNotEmpty() }
                ?.joinToString(" · ") { it }
    }

    Box(modifier = modifier.fillMaxSize()) {
        // Background media
        AssetImage(
            url = props.backgroundUrl,
            assets = props.assetRepository,
        )

        // The header and the footer each get panelBackground over the image, while the middle
        // stays clear through the weighted spacer.
        Column(modifier = Modifier.fillMaxSize()) {
            // Header overlay
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(col.panelBackground())
                    .padding(horizontal = 24.dp, vertical = 14.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Mosque identity
                Row(
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    MosqueBadge(
                        name = props.mosqueName,
                        logoUrl = props.logoUrl,
                        assetRepository = props.assetRepository,
                        isAccent = props.isFriday,
                    )
                    Column {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                text = props.mosqueName,
                                color = col.textPrimary,
                                fontSize = 22.sp,
                                fontWeight = FontWeight.SemiBold,
                                maxLines = 1,
                            )
                            if (props.isFriday) {
                                FridayBadge()
                            }
                        }
                        Text(
                            text = props.timezoneLabel,
                            color = col.textSecondary,
                            fontSize = 13.sp,
                        )
                    }
                }

                // Right: prayer countdown + clock
                Row(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The let and run pair shows either the countdown column or the fallback text,
                    // never both. The clock follows in either case.
                    prayerNext.next?.let { info ->
                        Column(horizontalAlignment = Alignment.End) {
                            Text(
                                text = "MENUJU ${info.label}",
                                color = col.textSecondary,
                                fontSize = 12.sp,
                                letterSpacing = 2.sp,
                            )
                            Text(
                                text = formatDuration(info.remainingSecs),
                                color = col.accent,
                                fontSize = 22.sp,
                                fontWeight = FontWeight.SemiBold,
                            )
                        }
                    } ?: run {
                        // This text takes the countdown's place in the header. It is not shown as
                        // a separate notice.
                        Text(
                            text = "Jadwal salat belum tersedia",
                            color = col.textMuted,
                            fontSize = 14.sp,
                        )
                    }

                    // The clock is always the last item in the right-hand group, whether or not a
                    // countdown comes before it.
                    ClockDisplay(hour = hh, minute = mm, second = ss, sizeClass = ClockSize.MEDIUM_LARGE)
                }
            }

            // Flexible spacer to push pills toward the bottom
            Spacer(modifier = Modifier.weight(1f))

            // Footer: prayer pills or a notice, plus duty info
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(col.panelBackground())
                    .padding(horizontal = 24.dp, vertical = 12.dp),
            ) {
                // The pills are highlighted by nextKey, so after the day's last prayer none is
                // marked.
                if (prayerItems.isNotEmpty()) {
                    PrayerPillStrip(
                        list = prayerItems,
                        hlKey = prayerNext.nextKey,
                        compact = true,
                    )
                } else {
                    NoScheduleNotice(dense = true)
                }

                // Duty info inside footer when duty names exist
                dutyText?.let { duty ->
                    Spacer(modifier = Modifier.height(6.dp))
                    // A long list of names is cut to one line with an ellipsis, because the footer
                    // has fixed vertical padding.
                    Text(
                        text = "Petugas: $duty",
                        color = col.textSecondary,
                        fontSize = 14.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
        }
    }
}

val accentColorDark = Color(0xFF8B6914)

@Composable
fun PrayerRowItem(
    row: PrayerRow,
    isActive: Boolean,
    isFriday: Boolean,
    scale: Float,
    modifier: Modifier,
) {
    val colors = LocalTvTheme.current
    // The active row gets the accent at 10% alpha plus a 1 dp accent border. The border is added
    // through then only for that row.
    val background = if (isActive) colors.accent.copy(alpha = 0.10f) else Color.Transparent
    val labelColor = if (isActive) colors.accent else colors.text

    val rowShape = RoundedCornerShape(8.dp)

    // The background and the border share one 8 dp rounded shape, so their corners match.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(background, rowShape)
            .then(if (isActive) Modifier.border(1.dp, colors.accent, rowShape) else Modifier)
            .padding(horizontal = (16 * scale).dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label column is fixed at 96 × scale dp. With scale 0.8 it is 76.8 dp, which keeps
        // the labels the same width on every row.
        Text(
            text = row.label,
            color = labelColor,
            fontSize = (22 * scale).sp,
            fontWeight = if (isActive) FontWeight.SemiBold else FontWeight.Normal,
            softWrap = false,
            maxLines = 1,
            modifier = Modifier.width((96 * scale).dp),
        )

        // Names are looked up with the caller's Friday flag, so on Fridays the dhuhr row shows its
        // Friday name.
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

        // The calnonex column is fixed at 80 × scale dp and right-aligned, so times line up across
        // rows whatever the name's width.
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
            // The value is read into a local so the null check also lets iqamah be used as a plain
            // String in the Text below.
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
    val colors = LocalTvTheme.current

    // The 24 dp rounded background and border come before the padding, so the content sits 16 dp
    // and 8 dp inside the outline.
    BoxWithConstraints(
        modifier = modifier
            .fillMaxWidth()
            .background(colors.tableBackground(), RoundedCornerShape(24.dp))
            .border(1.dp, colors.tableBorder(), RoundedCornerShape(24.dp))
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        // PrayerTableContent returns something with invoke, and that is called inside the
        // BoxWithConstraints scope.
        PrayerTableContent(
            schedule = schedule,
            activeKey = activeKey,
            showDetails = showDetails,
        ).run { invoke() }
    }
}


fun localizedPrayerName(key: String?, isFriday: Boolean): String {
    // Names come from the English prayer-name map, with one override for dhuhr on Fridays.
    val names = PrayerNames.PRAYER_NAMES_EN
    // A null key gives an empty string. Callers such as PrayerRowItem and MainFokus treat a blank
    // result as "no name" and skip the text.
    if (key == null) return ""
    // On Fridays dhuhr is shown as "Jumu'ah" in Arabic.
    if (isFriday && key == "dhuhr") return "\u0627\u0644\u062c\u0645\u0639\u0629"
    // A key missing from the map also gives an empty string instead of null.
    return names[key] ?: ""
}

/**
 * The order is: imsak first when present, then the schedule rows in their order, with sunrise
 * placed right after fajr. A typical result is imsak, fajr, sunrise, dhuhr and the rest.
 */
fun buildPrayerItems(schedule: DaySchedule, isFriday: Boolean): ArrayList<StripRow> {
    val items = ArrayList<StripRow>()

    // Imsak is added only when the schedule carries it. Its name is looked up with isFriday false,
    // since only dhuhr has a Friday name.
    schedule.imsak?.let {
        items += StripRow(
            key = "imsak",
            label = "Imsak",
            time = it,
            iqamah = null,
            arabic = localizedPrayerName("imsak", isFriday = false),
        )
    }

    // Each row keeps its key, its label and its iqamah. Its calnonex time becomes the item's time.
    for (row in schedule.rows) {
        items += StripRow(
            key = row.key,
            label = row.label,
            time = row.calnonex,
            iqamah = row.iqamah,
            arabic = localizedPrayerName(row.key, isFriday),
        )

        // Sunrise is listed right after fajr.
        if (row.key == "fajr" && schedule.sunrise != null) {
            // Sunrise is added only at the fajr row. A schedule with a sunrise time but no fajr
            // row leaves sunrise out.
            items += StripRow(
                key = "sunrise",
                label = "Syuruq",
                time = schedule.sunrise,
                iqamah = null,
                arabic = localizedPrayerName("sunrise", isFriday = false),
            )
        }
    }

    // An empty schedule with no imsak gives an empty list. The layouts check for this to decide on
    // the notice.
    return items
}

/**
 * Hours are not wrapped at 24. For example, 3 725 gives 01, 02 and 05, while 90 000 gives 25, 00
 * and 00.
 */
fun Int.toTimeParts(): DateParts {
    val h = (this / 3600).toString().padStart(2, '0')
    val m = ((this % 3600) / 60).toString().padStart(2, '0')
    val s = (this % 60).toString().padStart(2, '0')
    return DateParts(h, m, s)
}

fun formatRole(role: String?): String {
    // Matching is case-insensitive, so "IMAM" and "imam" both give "Imam", and "mc" gives "MC".
    // Other roles only get their first letter upper-cased ("marbot" becomes "Marbot"). A null role
    // gives "Petugas", and an empty role stays empty.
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
    // Negative input is treated as zero. Hours are not capped, so 100 000 seconds gives 27:46:40.
    val safe = if (seconds < 0) 0 else seconds
    val h = (safe / 3600).toString().padStart(2, '0')
    val m = ((safe % 3600) / 60).toString().padStart(2, '0')
    val s = (safe % 60).toString().padStart(2, '0')
    return "$h:$m:$s"
}

/**
 * This returns the first prayer today whose time is after nowSecs, or else tomorrow's fajr,
 * together with the key to highlight. It takes no stored state, so each layout can call it on
 * every second.
 */
fun nextPrayer(
    schedule: DaySchedule,
    tomorrow: DaySchedule?,
    nowSecs: Int,
): NextPrayerInfo {
    // With no rows there is nothing to count toward, so both parts are null, even if a tomorrow
    // schedule exists.
    if (schedule.rows.isEmpty()) {
        return NextPrayerInfo(null, null)
    }

    // The first row in list order whose time is later wins, so this relies on the rows being in
    // time order. A prayer whose time equals nowSecs counts as passed.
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
        // Without a tomorrow schedule, today's fajr time stands in for tomorrow's.
        val tomorrowRows = (tomorrow ?: schedule).rows
        val fajrRow = tomorrowRows.firstOrNull { row -> row.key == "fajr" }
        if (fajrRow != null) {
            val fajrSec = PrayerTimes.parseMinutes(fajrRow.calnonex) * 60
            // The wait runs to midnight and then on to fajr. If parseMinutes gives 270, fajrSec is
            // 16 200, and at nowSecs 82 800 the wait is 86 400 − 82 800 + 16 200 = 19 800 seconds.
            next = UpcomingPrayer(
                key = fajrRow.key,
                label = fajrRow.label,
                time = fajrRow.calnonex,
                secondsUntil = 86_400 - nowSecs + fajrSec,
                isTomorrow = true,
            )
        }
    }

    // The highlight key is kept only for today's prayers, so no row or pill is marked while the
    // countdown runs toward tomorrow's fajr.
    val activeKey = next?.takeUnless { it.isTomorrow }?.key
    return NextPrayerInfo(next, activeKey)
}

/** The time parts of a second of the day, for callers that pass the seconds in. */
@JvmName("timePartsOf")
fun toTimeParts(secs: Int): DateParts = secs.toTimeParts()

/** Hours, minutes and seconds as two-digit text. */
typealias DateParts = Triple<String, String, String>

/** A fixed-height gap in a column. */
@Composable
internal fun addSpacer(height: Float, modifier: Modifier) {
    // The height is added to the modifier passed in, so any size or padding already on it is kept.
    Spacer(modifier.height(height.dp))
}
