package app.ui.display

import id.motions.player.data.network.dto.AssetDto
import app.assets.AssetCacheManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Pairs each asset with the absolute path of its locally cached file, or null when
 * there is no cache or the file cannot be resolved.
 */
internal suspend fun resolveCachedPaths(
    assets: List<AssetDto>,
    assetCache: AssetCacheManager?,
): List<Pair<AssetDto, String?>> {
    // The result keeps the order and size of assets.
    return assets.map { asset ->
        val localPath = if (assetCache != null) {
            // A failure while committing an asset gives null for that asset only, so the other
            // assets still get their paths. Cancellation is rethrown and stops the loop.
            runCatching {
                val file = withContext(Dispatchers.IO) { assetCache.cachedFileFor(asset.url) }
                file?.absolutePath
            }.onFailure { if (it is CancellationException) throw it }.getOrNull()
        } else {
            null
        }
        asset to localPath
    }
}
