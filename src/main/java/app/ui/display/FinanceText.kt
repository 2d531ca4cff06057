/*
 * Draws one rounded finance card in the theme's card colours. The caller sets the value text's
 * colour, size, weight and line limit. The label and subtitle styles are fixed here.
 * transactionsDisplay builds its three summary cards this way.
 */
package app.ui.display

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.assets.AssetCacheManager
import tvtheme.LocalAppColors.LocalTvTheme

/**
 * One finance figure on a card: a small [label] above the [title] value (in [color], [fontSize] sp,
 * at most [maxLines] lines) and a [subtitle] below; an optional cached icon at [iconPath] on top.
 */
@Composable
@JvmName("FinanceText")
fun FinanceText(
    title: String,
    subtitle: String,
    color: Color,
    maxLines: Int,
    label: String,
    fontWeight: FontWeight,
    fontSize: Int,
    iconPath: String?,
    assetCache: AssetCacheManager?,
    modifier: Modifier,
) {
    // Reading the theme from the composition local makes the card recompose when the provided
    // theme changes.
    val colors = LocalTvTheme.current
    // Background and border use the same 16 dp shape, so the outline follows the rounded corners.
    // Padding comes last, so it sits inside both.
    Column(
        modifier = modifier
            .background(colors.cardBackground(), RoundedCornerShape(16.dp))
            .border(1.dp, colors.cardBorder(), RoundedCornerShape(16.dp))
            .padding(horizontal = 20.dp, vertical = 14.dp),
    ) {
        // The icon sits above the label in a fixed 32 dp box and is fitted without cropping.
        CachedAsyncImage(iconPath, label, Modifier.size(32.dp), ContentScale.Fit, assetCache)
        Text(label, color = colors.textMuted, fontSize = 12.sp, fontWeight = FontWeight.Bold, letterSpacing = 2.sp)
        // Text beyond maxLines ends in an ellipsis. The Int fontSize becomes sp directly, so 34
        // gives 34 sp.
        Text(title, color = color, fontSize = fontSize.sp, fontWeight = fontWeight, maxLines = maxLines, overflow = TextOverflow.Ellipsis)
        Text(subtitle, color = colors.textSecondary, fontSize = 14.sp)
    }
}
