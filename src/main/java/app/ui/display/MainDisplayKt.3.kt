package app.ui.display

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.LocalAppColors
import app.util.isBlankText

val darkGold = Color(0xFF8B6914)

/**
 * Shadow colour is black at alpha 0xCC (204/255, about 80%), offset 2px straight down, with a 12px
 * blur radius.
 */
val textShadow = Shadow(Color(0xCC000000), Offset(0f, 2f), 12f)

@Composable
fun PrayerCard(item: StripRow, highlighted: Boolean) {
    val arabic = item.arabic
    val colors = LocalAppColors.current

    // Background and border come before padding, so the fill and outline cover the padded area and
    // the text sits 18dp/16dp inside them.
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

            // Arabic text is shown only when it is not blank. It is kept to one unwrapped line so
            // the label next to it keeps its place.
            if (!arabic.isBlankText())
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

            // Without an iqamah value the column is left out, and the time stands alone at the
            // start of the row.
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

@Composable
fun PrayerPill(item: StripRow, highlighted: Boolean, showArabic: Boolean, compact: Boolean) {
    val colors = LocalAppColors.current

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

        // Compact pills never show Arabic text, even when showArabic is true.
        if (showArabic && !compact && !item.arabic.isBlankText())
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

@Composable
fun PrayerPillStrip(list: List<StripRow>, hlKey: String?, compact: Boolean, showLabels: Boolean = false) {
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally)
    ) {
        list.forEachIndexed { index, item ->
            val present = remember (index) { MutableTransitionState(false) }; present.targetState = true
            AnimatedVisibility(
                visible = present.targetState,
                exit = ExitTransition.None,
                enter = fadeIn() + expandHorizontally(),)
            {
                // Only the pill whose key equals hlKey is highlighted. showLabels is passed as the
                // pill's showArabic flag.
                PrayerPill(item, item.key == hlKey, showLabels, compact)
            }
        }
    }
}
