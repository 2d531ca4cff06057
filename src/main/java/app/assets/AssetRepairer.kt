/*
 * Forces a fresh download of one URL, with force set, while holding the same per-URL mutex that
 * batch downloads use, so the two never run for one URL at once.
 */
package app.assets

import android.util.Log
import id.motions.player.data.network.dto.AssetDto
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class AssetRepairer(
    private val manager: AssetCacheManager,
    private val url: String,
) {
    suspend fun repair() {
        try {
            AssetCacheManager.mutexFor(url).withLock {
                withContext(Dispatchers.IO) {
                    // Only the URL in this AssetDto comes from the caller. Any failure other than
                    // cancellation is logged and swallowed, so repair throws only on cancellation.
                    manager.downloadAsset(AssetDto(0, "suspect", url), true)
                }
            }
            Log.i(AssetCacheManager.TAG, "Salinan suara dicurigai rusak — diunduh ulang & diganti atomik.")
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w(AssetCacheManager.TAG, "Unduh ulang salinan suara gagal — salinan lama dipertahankan: ${e.message}")
        }
    }
}
