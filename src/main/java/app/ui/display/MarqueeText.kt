/*
 * Draws two TV bottom bars: a clock that formats a second-of-day count as HH:MM with smaller
 * seconds, and a scrolling text ticker. The ticker measures its visible width and the width of one
 * text copy through layout callbacks, derives a gap and a scroll period from them, and shifts a
 * row holding two identical copies by a caller-owned offset. The offset is advanced by
 * marqueeLoop, started from a LaunchedEffect keyed on the computed duration, so the loop restarts
 * whenever a width change alters the duration. MarqueeCopy renders one text-plus-gap unit.
 */
package app.ui.display

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.RoundedCornerShape
import tvtheme.LocalAppColors.LocalTvTheme
import kotlin.math.max

/**
 * Converted to pixels per screen density in TvMarqueeBar, so the gap in pixels grows on denser
 * screens.
 */
val minCopyWidth = 96.dp

@Composable
fun TvBottomClock(secondOfDay: Int, modifier: Modifier = Modifier, rounded: Boolean = false) {
    val colors = LocalTvTheme.current
    val background = Color(0xFF030A09).copy(alpha = .85f)
    // Wraps any integer, including negatives, into 0..86399; for example -1 gives 86399, shown as
    // 23:59:59.
    val daySecs = ((secondOfDay % 86400) + 86400) % 86400
    val h = (daySecs / 3600).toString().padStart(2, '0')
    val m = ((daySecs % 3600) / 60).toString().padStart(2, '0')
    val s = (daySecs % 60).toString().padStart(2, '0')
    var base = modifier
    // The rounded variant pads outside its background and sizes to its content, while the flat
    // variant spans the full width.
    base = if (rounded) {
        base
            .padding(20.dp)
            .background(background, RoundedCornerShape(18.dp))
            .padding(horizontal = 18.dp, vertical = 8.dp)
    } else {
        base
            .fillMaxWidth()
            .background(background)
            .padding(horizontal = 24.dp, vertical = 10.dp)
    }
    Box(modifier = base, contentAlignment = Alignment.CenterEnd) {
        // Bottom alignment keeps the smaller seconds text on the same baseline area as the larger
        // hours and minutes.
        Row(verticalAlignment = Alignment.Bottom) {
            Text(
                text = "$h:$m",
                color = colors.textPrimary,
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
                softWrap = false,
                maxLines = 1
            )
            Text(
                text = ":$s",
                color = colors.textPrimary.copy(alpha = 0.7f),
                fontSize = 20.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(bottom = 2.dp),
                softWrap = false,
                maxLines = 1
            )
        }
    }
}

@Composable
fun TvMarqueeBar(text: String, offset: MutableFloatState, modifier: Modifier = Modifier, fontSize: TextUnit = 22.sp) {
    if (text.isBlank()) return
    val colors = LocalTvTheme.current
    val background = Color(0xFF030A09).copy(alpha = .85f)
    val density = LocalDensity.current
    // Minimum horizontal gap between consecutive copies.
    val minCopyWidthPx = with(density) { minCopyWidth.roundToPx() }
    // Both widths start at 0, so the first composition gets a duration of 0 and launches no loop
    // until layout writes real sizes and triggers recomposition.
    val contentWidth = remember { mutableIntStateOf(0) }
    val maskWidth = remember { mutableIntStateOf(0) }
    // Gap between copies: at least the minimum, or enough to fill the visible width.
    val gapBetweenCopies = max(minCopyWidthPx, maskWidth.intValue - contentWidth.intValue)
    val gapBetweenCopiesDp = with(density) { gapBetweenCopies.toDp() }
    // One scroll period moves exactly one copy plus its gap, where the second copy starts.
    val marqueeDistance = (contentWidth.intValue + gapBetweenCopies).toFloat()
    // Speed scales with the visible width so scroll duration is comparable across TV resolutions.
    val targetSpeedPxPerSec = maskWidth.intValue * 0.03906250f
    val marqueeDurationMs = if (contentWidth.intValue <= 0 || targetSpeedPxPerSec <= 0) {
        0
    } else {
        val raw = (marqueeDistance / targetSpeedPxPerSec * 1000).toInt()
        // Clamping keeps very short text from scrolling faster than 8 s per cycle and very long
        // text from taking more than 10 minutes.
        raw.coerceIn(8000, 600000)
    }

    if (marqueeDurationMs > 0) {
        LaunchedEffect(marqueeDurationMs) {
            marqueeLoop(offset, marqueeDurationMs)
        }
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .background(background)
            .padding(horizontal = 24.dp, vertical = 10.dp)
            .clipToBounds()
            .onGloballyPositioned {
                // Measured after the horizontal padding, so this is the clipped inner width rather
                // than the full bar.
                maskWidth.intValue = it.size.width
            },
        contentAlignment = Alignment.CenterStart,
    ) {
        Row(
            modifier = Modifier
                .wrapContentWidth(Alignment.Start, unbounded = true)
                .graphicsLayer {
                    // Read inside graphicsLayer, so offset changes only redraw the layer rather
                    // than recomposing the text.
                    translationX = -offset.floatValue * marqueeDistance
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Only the first copy reports its width, because both copies are identical.
            MarqueeCopy(text, colors.textPrimary, fontSize, gapBetweenCopiesDp) { coordinates ->
                contentWidth.intValue = coordinates.size.width
            }
            MarqueeCopy(text, colors.textPrimary, fontSize, gapBetweenCopiesDp)
        }
    }
}

@Composable
fun MarqueeCopy(
    text: String,
    color: Color,
    fontSize: TextUnit,
    spacerWidth: Dp,
    onContentPositioned: ((LayoutCoordinates) -> Unit)? = null,
) {
    Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        Text(
            text = text,
            color = color,
            fontSize = fontSize,
            fontWeight = FontWeight.Medium,
            modifier = if (onContentPositioned == null) Modifier else Modifier.onGloballyPositioned(onContentPositioned),
            softWrap = false,
            maxLines = 1
        )
        // The trailing spacer puts the gap after every copy, so the scroll distance is uniform at
        // the wrap point.
        Spacer(Modifier.width(spacerWidth))
    }
}
