/*
 * Plays one playlist entry at a time in an embedded VideoView over the theme gradient. Cached
 * paths are resolved in an effect; the entry at the shared, wrapped index is then passed with the
 * error counter and failure callback to VideoViewSetup as the view's update step.
 */
package app.ui.display

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import android.os.Build
import android.widget.VideoView
import calnonex.NotificationFactory
import app.assets.AssetCacheManager
import id.motions.player.data.network.dto.AssetDto
import tvtheme.LocalAppColors.LocalTvTheme

@Composable
fun VideoDisplay(videos: List<AssetDto>, assetRepository: AssetCacheManager?, currentVideoIndex: MutableIntState, onAllFailed: () -> Unit, modifier: Modifier = Modifier) {
    // An empty list draws nothing and registers no effects.
    if (videos.isEmpty()) return

    val colors = LocalTvTheme.current
    val appContext = LocalContext.current
    // Lets the view's update step call the newest lambda.
    val latestOnAllFailed = rememberUpdatedState(onAllFailed)
    // (asset, resolved url) pairs for the current playlist
    val resolvedMediaFiles = remember(videos) { mutableStateOf<List<Pair<AssetDto, String?>>?>(null) }

    // Keyed on videos, so a new playlist restarts the count at 0.
    val errorCount = remember(videos) { mutableIntStateOf(0) }

    LaunchedEffect(videos) {
        // Until this finishes the value is null and only the background shows.
        resolvedMediaFiles.value = resolveCachedPaths(videos, assetRepository)
    }

    DisposableEffect(Unit) {
        // Leaving composition restarts the next showing at the first entry.
        onDispose { currentVideoIndex.intValue = 0 }
    }

    Box(modifier = modifier.fillMaxSize().background(Brush.verticalGradient(colors.backgroundGradient))) {
        resolvedMediaFiles.value?.let { resolved ->
            if (resolved.isNotEmpty()) {
                // Wrap the index around the playlist
                val safeIdx = currentVideoIndex.intValue.let {
                    // mod never returns a negative result: index 5 with 3 entries gives 2, and -1
                    // gives 2.
                    if (resolved.isNotEmpty()) it.mod(resolved.size) else 0
                }
                val resolvedVideo = resolved[safeIdx]
                val asset = resolvedVideo.first
                // A null resolved path falls back to the asset's url.
                val resolvedUrl = resolvedVideo.second ?: asset.url

                AndroidView(
                    factory = { ctx ->
                        VideoView(ctx).apply { if (Build.VERSION.SDK_INT >= 26) NotificationFactory.disableAudioFocus(this) }
                    },
                    modifier = Modifier.fillMaxSize(),
                    onRelease = { view -> view.stopPlayback() },
                    update = VideoViewSetup(resolvedUrl, resolved.size == 1, currentVideoIndex, errorCount, resolved, latestOnAllFailed)
                )
            }
        }
    }
}
