package app.ui.display

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import app.assets.AssetCacheManager
import coil.compose.AsyncImage
import coil.compose.AsyncImagePainter
import coil.request.ImageRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Cached image loading with local-only loading.
 * Loads images ONLY from local cache directory.
 * Shows nothing if cache file not found (never uses remote path).
 */
@Composable
fun CachedAsyncImage(
    url: String?,
    contentDescription: String?,
    modifier: Modifier,
    contentScale: ContentScale,
    assetCache: AssetCacheManager?,
) {
    // Nothing is composed for a null or blank URL or when there is no cache.
    if (url == null || url.isBlank() || assetCache == null) return

    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Track cached absolute path for loading
    val cachedPath = remember(url) { mutableStateOf<String?>(null) }

    // Load from local cache directory only using ImageRequest with file path
    LaunchedEffect(url) {
        // The lookup runs off the main thread. The path is keyed on url, so a new URL starts from
        // null and shows nothing until its file is found.
        val cached = withContext(Dispatchers.IO) {
            assetCache.findExistingFile(url)
        }
        cachedPath.value = cached?.absolutePath
    }

    // Use local cached file path only — never use remote URL
    val filePath = cachedPath.value ?: return

    // filePath is a local file path, so Coil never fetches from the network here.
    val imageRequest = ImageRequest.Builder(context)
        .data(filePath)
        .crossfade(false)
        .build()

    AsyncImage(
        model = imageRequest,
        contentDescription = contentDescription,
        modifier = modifier,
        onState = { imageState ->
            // Drop a cached file that fails to load
            if (imageState is AsyncImagePainter.State.Error) {
                scope.launch {
                    withContext(Dispatchers.IO) { assetCache.evict(url) }
                    // The path is cleared only if it still names the failed file, so a newer
                    // lookup result is not overwritten. Once cleared, the image disappears.
                    if (cachedPath.value == filePath) cachedPath.value = null
                }
            }
        },
        alignment = Alignment.Center,
        contentScale = contentScale,
    )
}
