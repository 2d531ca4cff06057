package app.ui.display

import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import app.assets.AssetCacheManager
import tvtheme.LocalAppColors.LocalTvTheme

// Vertical scrim that darkens towards the bottom edge.
private val galleryScrim = Brush.verticalGradient(
    0f to Color.Transparent,
    0.70f to Color(0x99000000),
    1f to Color(0xDD000000),
)

/**
 * ContentScale.Fit letterboxes the image on black instead of cropping it.
 */
@Composable
fun renderGalleryFrame(url: String, label: String, assetCache: AssetCacheManager?) =
    Box(Modifier.fillMaxSize().background(Color.Black)) {
        CachedAsyncImage(url, label, Modifier.fillMaxSize(), ContentScale.Fit, assetCache)
    }

@Composable
fun renderImageGallery(
    subtitle: String,
    images: List<Pair<String, String>>,
    intervalMs: Long,
    assets: AssetCacheManager,
    modifier: Modifier = Modifier,
    elapsedSecs: Int? = null,
) {
    // An empty list must return here, because coerceIn(0, size - 1) throws when size - 1 is below
    // 0.
    if (images.isEmpty()) return
    val c = LocalTvTheme.current
    // Last shown slide; reset whenever the image list changes.
    val lastSlide = remember(images) { intArrayOf(0) }
    // With elapsed time the slide is derived from it, otherwise the last one is kept.
    val idx = if (elapsedSecs != null) {
        // Slide = elapsed seconds / whole seconds per slide. For example, 8000 ms and 25 s give 25
        // / 8 = 3. Intervals under 1 s floor to 0 and are raised to 1. The index is clamped, not
        // wrapped, so the last slide stays on screen.
        val size = images.size
        (if (size <= 0) 0 else (elapsedSecs.coerceAtLeast(0) / (intervalMs / 1000L).toInt().coerceAtLeast(1)).coerceIn(0, size - 1))
            .also { lastSlide[0] = it }
    } else {
        // Writing into the remembered array never triggers recomposition. It only carries the last
        // index over to frames that have no elapsed time.
        lastSlide[0].coerceIn(0, images.size - 1)
    }

    Box(
        modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(c.backgroundGradient))) {
        // The crossfade is keyed on the index, so only an index change starts the 800 ms fade.
        Crossfade(targetState = idx, animationSpec = tween(800), label = "gallery_crossfade") { i ->
            // An outgoing index from a longer list shows the last image of the new one.
            val (primary, secondary) = images[i.coerceAtMost(images.lastIndex)]
            renderGalleryFrame(primary, secondary, assets)
        }
    }
}
