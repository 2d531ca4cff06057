package app.assets

import id.motions.player.data.network.dto.AssetDto
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Operasi cache untuk satu asset, dipilih lewat [kind].
 */
class AssetPrefetchJob(
    private val manager: AssetCacheManager,
    private val assetId: String,
    /** 0: hapus entry DB dan file, 1: unduh sebagai gambar, 2: ambil file cache di IO, lainnya: hapus di IO */
    private val kind: Int,
) {

    /**
     * Memproses [kind] untuk [assetId].
     */
    suspend fun run(): Any? {
        when (kind) {
            0 -> {
                // Deletes the path recorded in the DB row and both fileFor variants, since force
                // may map to a different file name. The row is removed last.
                manager.dao.find(assetId)?.let { File(it.path).delete() }
                manager.fileFor(assetId, force = false).delete()
                manager.fileFor(assetId, force = true).delete()
                manager.dao.delete(assetId)
            }

            1 -> {
                try {
                    manager.downloadMissing(listOf(AssetDto(0, "image", assetId)), emptySet())
                } catch (e: CancellationException) {
                    // Dukung cancellation
                    throw e
                } catch (e: Exception) {
                    // Gagal unduh diabaikan, biar ga crash
                }
            }

            // Only this branch returns a value, the result of cachedFileFor. Every other kind
            // falls through to return Unit.
            2 -> return withContext(Dispatchers.IO) { manager.cachedFileFor(assetId) }

            else -> {
                // Runs the kind 0 cleanup on the IO dispatcher. Any failure except cancellation is
                // dropped.
                try {
                    withContext(Dispatchers.IO) {
                        AssetPrefetchJob(manager, assetId, 0).run()
                    }
                } catch (e: CancellationException) {
                    // Dukung cancellation
                    throw e
                } catch (e: Exception) {
                    // Gagal hapus diabaikan, biar ga crash
                }
            }
        }
        return Unit
    }

}
