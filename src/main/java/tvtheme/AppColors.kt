/*
 * Holds one display theme. Each packed colour value is turned into a Compose Color once, at
 * construction, and surface and border get their own alpha. The many property and function aliases
 * below all return one of these stored colours, so composables that use different names share a
 * single palette.
 */
package tvtheme

import androidx.compose.ui.graphics.Color

/**
 * One display theme (see [LocalAppColors.themesByName]). The colours arrive as packed Compose
 * colour values, the order LocalAppColors passes them in.
 */
class AppColors(
    val id: String,
    val name: String,
    val description: String,
    backgroundGradient: List<Long>,
    accentList: List<Long>,
    accent: Long,
    highlight: Long,
    primary: Long,
    primaryDark: Long,
    textPrimary: Long,
    textSecondary: Long,
    textMuted: Long,
    surfaceBase: Long,
    surfaceAlpha: Float,
    borderBase: Long,
    borderAlpha: Float,
    iqamahValue: Long,
    iqamahLabel: Long,
    highlightText: Long,
) {
    /**
     * The Long's bits are taken unchanged as Color's packed value. They are not read as a 32-bit
     * ARGB number, so the caller must pass colours already in Compose's packed form.
     */
    val backgroundGradient = backgroundGradient.map { Color(it.toULong()) }
    val accentList = accentList.map { Color(it.toULong()) }
    val accent = Color(accent.toULong())
    val highlight = Color(highlight.toULong())
    val primary = Color(primary.toULong())
    val primaryDark = Color(primaryDark.toULong())
    val textPrimary = Color(textPrimary.toULong())
    val textSecondary = Color(textSecondary.toULong())
    val textMuted = Color(textMuted.toULong())
    /**
     * The surface alpha replaces whatever alpha the base colour carries. For example, surfaceAlpha
     * 0.4 always gives a 40% opaque surface.
     */
    val surface = Color(surfaceBase.toULong()).copy(alpha = surfaceAlpha)
    /**
     * The border is built the same way, with borderAlpha replacing the base colour's alpha.
     */
    val border = Color(borderBase.toULong()).copy(alpha = borderAlpha)
    val iqamahValue = Color(iqamahValue.toULong())
    val iqamahLabel = Color(iqamahLabel.toULong())
    val highlightText = Color(highlightText.toULong())

    // The names the display's composables read, each standing for one of the colours above.
    val text get() = textPrimary
    val title get() = textPrimary
    val titleColor get() = textPrimary
    val clockText get() = textPrimary
    val secondary get() = textSecondary
    val bodyColor get() = textSecondary
    val muted get() = textMuted
    val mutedColor get() = textMuted
    val dateColor get() = textMuted
    val textCaption get() = textMuted
    val textTertiary get() = textMuted
    val accentColor get() = accent
    val timeColor get() = accent
    val badgeText get() = accent
    val accentText get() = highlightText
    val surfaceColor get() = surface
    val panelBackground get() = surface
    val badgeBorder get() = border
    val divider get() = border
    /**
     * These function forms return the same stored colours as the properties do. Kotlin lets a
     * property and a function share a name, such as surface.
     */
    fun surface() = surface
    fun panelBackground() = surface
    fun chipBackground() = surface
    fun cardBackground() = surface
    fun cardColor() = surface
    fun tableBackground() = surface
    fun cardBorder() = border
    fun outline() = border
    fun tableBorder() = border
    fun progressTrack() = border
}
