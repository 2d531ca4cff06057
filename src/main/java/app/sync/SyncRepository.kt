package app.sync

import app.kiosk.PairingRepository
import dao.MosqueConfigDao
import java.io.IOException
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.firstOrNull

/**
 * Full/delta sync over HTTP.
 *
 * Reliability contract:
 *  - fullSync / deltaSync NEVER throw — every failure mode maps to a typed SyncResult
 *    (a cancelled caller's CancellationException is rethrown)
 *  - Unauthorized (401): handled by [handleUnauthorized]
 *  - Any other non-success status: TransportFailure, the token is preserved
 *  - IO failure / invalid JSON: typed as TransportFailure / ParseFailure, the token is preserved
 *  - Sync success with data: the mapped entity is persisted to [localStore]
 *  - Delta sync: reads the cached entity first and sends its timestamp as since= (null without a
 *    cache)
 */
class SyncRepository(
    private val apiProvider: () -> SyncApi,
    private val tokenStore: PairingRepository,
    val localStore: MosqueConfigDao,
    private val storageReadyCheck: () -> Boolean,
    ) {

    suspend fun fullSync(): SyncResult = try {
        // The token is read before the request so that a later 401 can be matched against the
        // token in effect when the request started.
        val tokenSnapshot = tokenStore.getDeviceToken()
        val response = apiProvider().fullSync()
        if (!response.isSuccessful) {
            when (response.code()) {
                401 -> handleUnauthorized(tokenSnapshot)
                else -> TransportFailure("Kesalahan server (${response.code()}).")
            }
        } else {
            // A success status with no body returns ParseFailure directly and never reaches the
            // catch blocks.
            val body = response.body()
                ?: return ParseFailure("Respons kosong dari server.")
            localStore.upsert(EntityMapper.map(body.data, body.syncedAt))
            SyncSuccess(body.data)
        }
    } catch (io: IOException) {
        TransportFailure("Tidak dapat terhubung: ${io.message ?: "IO error"}.")
    } catch (ce: CancellationException) {
        throw ce
    } catch (e: Exception) {
        ParseFailure("Gagal parse respons: ${e.message ?: "unknown"}.")
    }

    suspend fun deltaSync(): SyncResult = try {
        // The cached entity's timestamp is sent as since=; without a cache the server gets null.
        val cached = localStore.observe().firstOrNull()
        val tokenSnapshot = tokenStore.getDeviceToken()
        val response = apiProvider().deltaSync(sinceIso = cached?.syncedAt)
        if (!response.isSuccessful) {
            when (response.code()) {
                401 -> handleUnauthorized(tokenSnapshot)
                else -> TransportFailure("Kesalahan server (${response.code()}).")
            }
        } else {
            val body = response.body()
                ?: return ParseFailure("Respons kosong dari server.")
            // An unchanged response leaves the local store untouched and reports the cached state.
            if (body.unchanged) {
                SyncCached
            } else {
                // When unchanged is false, data is required. A null here is a ParseFailure and
                // nothing is written.
                val data = body.data
                    ?: return ParseFailure("Data null padahal unchanged=false.")
                localStore.upsert(EntityMapper.map(data, body.syncedAt))
                SyncSuccess(data)
            }
        }
    } catch (io: IOException) {
        TransportFailure("Tidak dapat terhubung: ${io.message ?: "IO error"}.")
    } catch (ce: CancellationException) {
        throw ce
    } catch (e: Exception) {
        ParseFailure("Gagal parse respons: ${e.message ?: "unknown"}.")
    }

    /**
     * Kontrak 401:
     * - Token berubah selagi request in-flight (prior read bukan yang tersimpan sekarang) ->
     *   TransportFailure: token baru mungkin sudah valid, jangan hancurkan apa pun.
     * - Token SAMA + penyimpanan BELUM siap -> TransportFailure: token dipertahankan, caller
     *   mencoba lagi nanti.
     * - Token sama, penyimpanan siap (atau tidak ada token sama sekali) -> token yang tersimpan
     *   dihapus (kalau ada), caller melihat Unpaired.
     */
    private fun handleUnauthorized(tokenSnapshot: String?): SyncResult {
        // A failing token read is treated as no token.
        val currentToken = runCatching { tokenStore.getDeviceToken() }.getOrNull()
        return when {
            // Null takes part in the comparison, so a token set or cleared during the request also
            // counts as a change.
            currentToken != tokenSnapshot ->
                TransportFailure(
                    "Token perangkat berganti selagi request berjalan (401 untuk token lama) — " +
                        "dicoba lagi.",
                )
            else -> {
                // A readiness check that throws counts as not ready, so the token is kept.
                val storageReady = runCatching { storageReadyCheck() }.getOrDefault(false)
                if (!storageReady) {
                    TransportFailure(
                        "Server menolak token (401) saat penyimpanan aman belum siap — token " +
                            "dipertahankan, dicoba lagi nanti.",
                    )
                } else {
                    // Only clear when a token was actually sent.
                    if (tokenSnapshot != null) PairingRepository.clearPairing(tokenStore, false, 2)
                    SyncUnpaired
                }
            }
        }
    }
}
