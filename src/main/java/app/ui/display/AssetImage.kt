package app.ui.display

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import app.assets.AssetCacheManager

/**
 * Full-size background picture from the local asset cache, cropped to fill; with [dimmed] a black
 * layer of [dimAlpha] covers it. A blank or uncached URL shows no picture.
 */
@Composable
fun AssetImage(
    url: String?,
    assets: AssetCacheManager?,
    modifier: Modifier = Modifier,
    dimmed: Boolean = false,
    dimAlpha: Float = 0.6f,
) {
    Box(modifier.fillMaxSize()) {
        CachedAsyncImage(url, null, Modifier.fillMaxSize(), ContentScale.Crop, assets)
        if (dimmed) Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = dimAlpha)))
    }
}
