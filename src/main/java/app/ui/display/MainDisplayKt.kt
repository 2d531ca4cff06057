/*
 * Compose pieces for a TV prayer-time screen, with MainTerpusat putting them together into one
 * full-screen layout. MainTerpusat takes a MainLayoutProps snapshot and finds the next prayer from
 * today's and tomorrow's schedules and the current seconds. It then stacks a background image,
 * MosqueHeader, a centred hero clock with a next-prayer line, and either a PrayerPillStrip or a
 * NoScheduleNotice, followed by the duty row. MosqueHeader places a MosqueBadge, which shows a
 * cached logo or a one-letter circle, and switches between a spread-out and a dense centred
 * arrangement. PrayerPillStrip and PrayerCard both render StripRow data and highlight by key or by
 * flag. Through JvmMultifileClass, the top-level declarations join the MainDisplayKt facade class
 * that Java callers see.
 */
@file:JvmName("MainDisplayKt")
@file:JvmMultifileClass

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
import tvtheme.LocalAppColors.LocalTvTheme
import calnonex.UpcomingPrayer
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp


/**
 * Round 44dp badge that shows the logo image only when a non-blank URL and an asset cache are both
 * present, and otherwise falls back to a lettered circle of the same size, so the header keeps the
 * same layout either way.
 */
@Composable
fun MosqueBadge(name: String, logoUrl: String?, assetRepository: AssetCacheManager?, isAccent: Boolean) {
    val colors = LocalTvTheme.current
    // Both conditions are checked together, so the !! operators below run only when logoUrl is
    // non-blank and assetRepository is non-null.
    val hasLogo = !logoUrl.isNullOrBlank() && assetRepository != null
    if (hasLogo) {
        CachedAsyncImage(
            url = logoUrl!!,
            contentDescription = "Logo $name",
            modifier = Modifier.size(44.dp).clip(CircleShape),
            contentScale = ContentScale.Crop,
            assetCache = assetRepository!!,
        )
    } else {
        // Fallback badge: first letter of the mosque name on a colored circle
        val initial = name.take(1).uppercase()
        // If the name is empty, take(1) gives an empty string, and the circle is drawn with no
        // letter. isAccent chooses accentColor instead of the theme surface colour.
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

    // The clock and countdown both depend on nowSecs, so this composable recomposes with every
    // time tick. The prayer list depends only on schedule and isFriday.
    val colors = LocalTvTheme.current
    val schedule = props.schedule
    val dutyToday: List<String> = props.dutyToday
    val isFriday = props.isFriday
    val nowSecs = props.nowSecs
    // Passing tomorrowSchedule lets the lookup give a next prayer after the last one of today.
    // nextInfo supplies the countdown entry and the key used to highlight a pill.
    val nextInfo = nextPrayer(schedule, props.tomorrowSchedule, nowSecs)
    val currentNext: UpcomingPrayer? = nextInfo.next

    val parts = toTimeParts(nowSecs)
    // Keyed on schedule and isFriday, so the list is rebuilt only when one of them changes, not on
    // each second of nowSecs.
    val prayers = remember(schedule, isFriday) { buildPrayerItems(schedule, isFriday) }

    // AssetImage is the first child of the Box, so it draws underneath the Column that follows.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        AssetImage(
            url = props.backgroundUrl,
            assets = props.assetRepository,
        )

        // The header's positional arguments line up with MosqueHeader's parameter order:
        // timezoneLabel goes to brandLine, logoUrl to countdownMosqueLabel, dateLabel to infoTitle
        // and hijriLabel to nextLine. dense = true folds them into one centred summary line.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Mosque header
            MosqueHeader(
                props.mosqueName, props.timezoneLabel, props.logoUrl, props.assetRepository,
                isFriday, props.fridayKhutbahStart, dense = true,
                props.dateLabel, props.hijriLabel,
            )

            // Center — ceremonial clock + next-prayer summary
            Column(
                modifier = Modifier.weight(1f).fillMaxWidth().padding(horizontal = 24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // weight(1f) on the parent Column gives it all the height left over after the
                // header and bottom strip, which pushes the strip to the bottom and centres the
                // clock vertically in the space between.
                ClockDisplay(parts.first, parts.second, parts.third, ClockSize.HERO)

                Spacer(modifier = Modifier.height(16.dp))

                // When no next prayer is found, the hero shows only the clock, and the 16dp spacer
                // stays below it.
                if (currentNext != null) {
                    val heroTextStyle = LocalTextStyle.current.copy(
                        shadow = textShadow,
                    )
                    // For example, a name of Asr with 5400 remaining seconds becomes "Berikutnya:
                    // Asr · " followed by whatever formatDuration returns for 5400.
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
                // An empty list means there is no schedule, so the compact notice takes the place
                // of the pills. nextKey picks which pill is highlighted.
                if (prayers.isNotEmpty()) {
                    PrayerPillStrip(prayers, nextInfo.nextKey, compact = false, showLabels = true)
                } else {
                    NoScheduleNotice(dense = true)
                }

                // The spacer is inside the check, so when there are no duties nothing is added
                // under the strip.
                if (dutyToday.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(8.dp))
                    DutyTodayRow(dutyToday)
                }
            }
        }
    }
}

/**
 * Renames the Java getter to getGoldAccentColor. Kotlin callers still use the name Gold.
 */
@get:JvmName("getGoldAccentColor")
val Gold = Color(0xFFD4A017)
val JummahAccent = Color(0xFF8B6914)

/**
 * Top banner with the mosque badge and name, plus the date, next-line, brand and khutbah text.
 * When dense is false, the badge group sits on the left and a right-aligned text column on the
 * right. When dense is true, everything is centred and the text is merged into one line below.
 * Khutbah text appears only when jummahThemed is true and khutbahTime is not blank.
 */
@Composable
fun MosqueHeader(
    mosqueTitle: String,
    brandLine: String,
    countdownMosqueLabel: String?,
    assets: AssetCacheManager?,
    jummahThemed: Boolean,
    khutbahTime: String?,
    dense: Boolean = false,
    infoTitle: String,
    nextLine: String?,
) {
    val colors = LocalTvTheme.current
    // The vertical gradient runs from a semi-transparent tint to transparent, so the header blends
    // into the background image. The tint is JummahAccent on Friday and black otherwise.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Brush.verticalGradient(
                    if (jummahThemed) {
                        listOf(JummahAccent.copy(alpha = 0.55f), Color.Transparent)
                    } else {
                        listOf(Color.Black.copy(alpha = 0.45f), Color.Transparent)
                    },
                ),
            )
            .padding(horizontal = 24.dp, vertical = 10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // SpaceBetween pushes the badge group and the info column to opposite edges, while Center
        // keeps the single badge group in the middle.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = if (dense) Arrangement.Center else Arrangement.SpaceBetween,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // countdownMosqueLabel is passed as the badge's logo URL, and jummahThemed selects
                // the accent colour for the fallback badge.
                MosqueBadge(mosqueTitle, countdownMosqueLabel, assets, jummahThemed)
                Text(
                    mosqueTitle,
                    color = Color.White,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                )
                if (jummahThemed) {
                    Spacer(Modifier.width(8.dp))
                    FridayBadge()
                }
            }
            // Each line in the info column is added only when it has content, except brandLine,
            // which is always drawn, even when blank.
            if (!dense) {
                Column(
                    horizontalAlignment = Alignment.End,
                ) {
                    if (infoTitle.isNotBlank()) {
                        Text(
                            infoTitle,
                            color = colors.textPrimary,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Medium,
                            style = LocalTextStyle.current.copy(shadow = TextShadow),
                        )
                    }
                    if (!nextLine.isNullOrBlank()) {
                        Text(
                            nextLine,
                            color = Gold,
                            fontSize = 14.sp,
                            style = LocalTextStyle.current.copy(shadow = TextShadow),
                        )
                    }
                    Text(
                        brandLine,
                        color = if (jummahThemed) Color(0xFFFFE066) else colors.textSecondary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Normal,
                    )
                    // The khutbah line is drawn here in the spread layout, or in the else-branch
                    // below in the dense layout, so it never appears twice.
                    if (jummahThemed && !khutbahTime.isNullOrBlank()) {
                        Text(
                            "Khutbah $khutbahTime",
                            color = Gold,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            } else if (jummahThemed && !khutbahTime.isNullOrBlank()) {
                // The dense khutbah text sits in the same centred row as the badge group, with a
                // 12dp gap.
                Spacer(Modifier.width(12.dp))
                Text(
                    "Khutbah $khutbahTime",
                    color = Gold,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
        // In the dense layout the details are folded into one centred summary line.
        if (dense && infoTitle.isNotBlank()) {
            Spacer(Modifier.height(4.dp))
            Text(
                listOfNotNull(
                    infoTitle,
                    nextLine?.takeIf { it.isNotBlank() },
                    brandLine.takeIf { it.isNotBlank() },
                ).joinToString("  ·  "),
                color = colors.textSecondary,
                fontSize = 15.sp,
                textAlign = TextAlign.Center,
                style = LocalTextStyle.current.copy(shadow = TextShadow),
            )
        }
    }
}

/**
 * Placeholder card shown when no prayer times can be listed. dense only reduces the vertical
 * padding from 32dp to 16dp.
 */
@Composable
fun NoScheduleNotice(
    dense: Boolean = false,
    modifier: Modifier = Modifier,
) {
    val colors = LocalTvTheme.current
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(colors.surface, RoundedCornerShape(20.dp))
            .border(1.dp, colors.border, RoundedCornerShape(20.dp))
            .padding(horizontal = 24.dp, vertical = if (dense) 16.dp else 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            "Jadwal salat belum tersedia",
            color = colors.textPrimary,
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(6.dp))
        Text(
            "Koordinat masjid belum diatur. Atur lokasi di Dashboard → Pengaturan.",
            color = colors.textSecondary,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )
    }
}



/**
 * Larger card form of a StripRow. The top row has the label with the Arabic name at the far end,
 * and the bottom row has the time with an optional iqamah block aligned to the right. When
 * highlighted, the card gets a light accent tint, an accent border and highlight text colour.
 */
@Composable
fun PrayerCard(item: StripRow, highlighted: Boolean) {
    val arabic = item.arabic
    val colors = LocalTvTheme.current

    // Background and border are applied before the padding, so both cover the padded area inside
    // the rounded shape.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .let { base ->
                    base.background(
                        color = if (highlighted) colors.accent.copy(alpha = 0.08f) else colors.cardBackground(),
                        shape = RoundedCornerShape(20.dp))
                        .then(
                            if (highlighted) Modifier.border(1.dp, colors.accent, RoundedCornerShape(20.dp))
                            else Modifier.border(1.dp, colors.cardBorder(), RoundedCornerShape(20.dp)))}
                .padding(horizontal = 18.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically)
        {
            Text(
                text = item.label,
                color = colors.textPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold)

            // A blank Arabic name is skipped instead of drawn as an empty Text. softWrap false
            // with maxLines 1 keeps it on a single line.
            if (!arabic.isBlank())
                Text(
                    text = arabic,
                    color = if (highlighted) colors.highlightText else colors.textPrimary,
                    fontSize = 22.sp,
                    softWrap = false,
                    maxLines = 1)
        }

        Spacer(Modifier.height(8.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Bottom)
        {
            Text(
                text = item.time,
                color = if (highlighted) colors.highlightText else colors.textPrimary,
                fontSize = 34.sp,
                fontWeight = FontWeight.SemiBold)

            // The IQAMAH caption and its value appear only when the row has a non-null iqamah.
            // Otherwise the time stands alone on the left.
            item.iqamah?.let {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.End)
                {
                    Text(
                        text = "IQAMAH",
                        color = colors.textCaption,
                        fontSize = 10.sp,
                        letterSpacing = 1.sp)
                    Text(
                        text = it,
                        color = colors.textSecondary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Medium)
                }
            }
        }
    }
}

/**
 * Small pill used by PrayerPillStrip. compact shrinks padding and font sizes and also hides the
 * Arabic line even when showArabic is true. The label and Arabic text switch to the highlight
 * colour, while the time stays in textPrimary.
 */
@Composable
fun PrayerPill(item: StripRow, highlighted: Boolean, showArabic: Boolean, compact: Boolean) {
    val colors = LocalTvTheme.current

    Column(
        modifier =
            Modifier
                .let { base ->
                    base.background(
                        color = if (highlighted) colors.accent.copy(alpha = 0.10f) else colors.cardBackground(),
                        shape = RoundedCornerShape(16.dp, ))
                        .then(
                            if (highlighted) Modifier.border(1.dp, colors.accent, RoundedCornerShape(16.dp))
                            else Modifier.border(1.dp, colors.cardBorder(), RoundedCornerShape(16.dp)))}
                .padding(horizontal = if (compact) 12.dp else 18.dp, vertical = if (compact) 8.dp else 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,)
    {
        Text(
            text = item.label,
            color = if (highlighted) colors.highlightText else colors.textTertiary,
            fontSize = if (compact) 12.sp else 14.sp,
            fontWeight = FontWeight.SemiBold)

        // All three conditions must hold, so a compact pill never shows Arabic text.
        if (showArabic && !compact && !item.arabic.isBlank())
            Text(
                text = item.arabic,
                color = if (highlighted) colors.highlightText else colors.textPrimary,
                fontSize = 16.sp,
                softWrap = false,
                maxLines = 1)

        Text(
            text = item.time,
            color = colors.textPrimary,
            fontSize = if (compact) 15.sp else 19.sp,
            fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Wrapping row of prayer pills, centred with 10dp gaps, so pills flow onto further lines when the
 * width runs out. A pill is highlighted only when its key equals hlKey. showLabels is passed to
 * PrayerPill as its showArabic flag.
 */
@Composable
fun PrayerPillStrip(list: List<StripRow>, hlKey: String?, compact: Boolean, showLabels: Boolean = false) {
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally)
    ) {
        // The transition state is remembered per list position and its target is set to true on
        // every composition, so each pill is always visible. Its enter transition is a fade
        // combined with a horizontal expand, and it has no exit animation.
        list.forEachIndexed { index, item ->
            val present = remember (index) { MutableTransitionState(false) }; present.targetState = true
            AnimatedVisibility(
                visible = present.targetState,
                exit = ExitTransition.None,
                enter = fadeIn() + expandHorizontally(),)
            {
                // The equality test against hlKey decides the highlight for each item
                // independently, so if several items share the key, all of them are highlighted.
                PrayerPill(item, item.key == hlKey, showLabels, compact)
            }
        }
    }
}
