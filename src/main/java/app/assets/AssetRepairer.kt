package app.assets

import android.util.Log
import id.motions.player.data.network.dto.AssetDto
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

internal class AssetRepairer(
    private val repository: AssetCacheManager,
    private val assetName: String,
) {
    suspend fun repair() {
        try {
            // Shares the per-key lock from mutexFor, so this re-download never overlaps another
            // holder of the same key.
            AssetCacheManager.mutexFor(assetName).withLock {
                withContext(Dispatchers.IO) {
                    repository.downloadAsset(AssetDto(0, "suspect", assetName), true)
                }
            }
            Log.i(AssetCacheManager.TAG, "Salinan suara dicurigai rusak — diunduh ulang & diganti atomik.")
        } catch (e: CancellationException) {
            // Cancellation must propagate; any other failure is only logged.
            throw e
        } catch (e: Exception) {
            Log.w(AssetCacheManager.TAG, "Unduh ulang salinan suara gagal — salinan lama dipertahankan: ${e.message}")
        }
    }
}
