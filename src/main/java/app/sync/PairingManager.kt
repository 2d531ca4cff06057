package app.sync

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import app.kiosk.DeviceInfoWriter
import app.kiosk.PairedDeviceWriter
import app.kiosk.PairingRepository
import app.kiosk.StorageException
import app.kiosk.StoreState
import app.kiosk.UnpairAttemptsWriter
import id.motions.player.data.network.dto.ApiErrorResponse
import id.motions.player.data.network.dto.PairRequest
import java.io.IOException
import id.motions.player.data.network.dto.ReclaimRequest
import java.util.concurrent.CancellationException
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.Json

/**
 * Owns the device↔backend pairing and reclaim flow.
 */
class PairingManager(
    private val context: Context,
    private val apiFactory: () -> SyncApi,
    private val pairingStore: PairingRepository,
    private val action: suspend () -> Unit) {

    companion object {
        /**
         * Unknown fields in error bodies are ignored instead of failing the decode.
         */
        val json = Json { ignoreUnknownKeys = true }
    }

    /** Returns true if the sync pass may proceed normally; false if it
     *  should bail. Superseded unpair tokens are dropped; genuine retries
     *  stay queued and may fail the sync. */
    /** Returns false if a real (retryable) unpair is still pending. */
    suspend fun processPendingUnpairs(): Boolean {
        val pendingTokens = pairingStore.getPendingUnpairTokens()
        if (pendingTokens.isEmpty()) return true

        // Any failure reading the token counts as no current token, so no queued token matches it.
        val current = try { pairingStore.getDeviceToken() } catch (t: Throwable) { null }

        var sawRetry = false
        for (token in pendingTokens) {
            if (token == current) {
                // The token is the current one — stale unpair, drop it.
                pairingStore.removePendingUnpairToken(token)
                continue
            }
            val outcome = attemptUnpair(token)
            if (outcome == RetryOutcome.RETRY) {
                sawRetry = true
                // Stops at the first retryable token, so later tokens are not tried on this pass.
                break
            }
            // DONE / REJECTED — server is consistent; drop the token.
            pairingStore.removePendingUnpairToken(token)
        }
        if (!sawRetry) return true

        // A token couldn't be cleared. Bound retries so a permanently-dead
        // token can't wedge sync forever.
        val store = pairingStore.getStore().getPreferences()
        var attempts = 0
        if (store != null) {
            // The count only advances when preferences are available. With none, attempts stays 0
            // and this pass returns false.
            attempts = store.getInt("pending_unpair_attempts", 0) + 1
            pairingStore.getStore().update(false, UnpairAttemptsWriter(attempts))
        }
        // On the 20th counted failing pass, the queue is reset and sync proceeds.
        if (attempts >= 20) {
            pairingStore.resetPending()
            return true
        }
        return false
    }

    suspend fun pairDevice(code: String): PairResult {
        // A missing Android ID is sent as "unknown".
        val deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id") ?: "unknown"
        return try {
            val pairResponse = apiFactory().pair(PairRequest(code, deviceId))
            if (pairResponse.isSuccessful) {
                val body = pairResponse.body() ?: return ApiFailure("Respons kosong dari server.")
                val nameRaw = body.data.device.name
                // A null or blank name falls back to "Player TV"; reclaim uses the same rule.
                val deviceName = if (nameRaw == null || nameRaw.isBlank()) "Player TV" else nameRaw

                // Bumping the counter before the token is written makes a reclaim that is already
                // in flight see a changed value, so it won't overwrite this new token.
                PairingRepository.operationCounter.incrementAndGet()
                pairingStore.applyEdit(PairedDeviceWriter(body.data.token, true, pairingStore))
                pairingStore.applyEdit(DeviceInfoWriter(body.data.device.id, deviceName))
                (pairingStore.preferencesHolder.value as SharedPreferences)
                    .edit().putBoolean("skip_reclaim", false).commit()
                SuccessResult(deviceName)
            } else {
                when (pairResponse.code()) {
                    422 -> {
                        val errorMsg = pairResponse.errorBody()?.string()
                        val message = if (errorMsg != null && !errorMsg.isBlank()) {
                            try {
                                json.decodeFromString(ApiErrorResponse.serializer(), errorMsg).errorMessage
                            } catch (e: Exception) {
                                "Kode pairing tidak valid atau kedaluwarsa."
                            }
                        } else "Kode pairing tidak valid atau kedaluwarsa."
                        ApiFailure(message)
                    }
                    else -> ApiFailure("Kesalahan server (${pairResponse.code()}). Coba lagi.")
                }
            }
        } catch (e: IOException) {
            NetworkFailure("Tidak dapat terhubung ke server. Periksa jaringan dan coba lagi.")
        } catch (e: StorageException) {
            // Storing the pairing failed; report it so the user retries.
            ApiFailure("Penyimpanan perangkat gagal — pairing belum tersimpan, coba lagi.")
        } catch (ce: CancellationException) {
            // A cancelled caller stops here instead of seeing a network failure.
            throw ce
        } catch (e: Exception) {
            NetworkFailure("Kesalahan tidak terduga: ${e.message ?: "unknown"}")
        }
    }

    suspend fun runWithErrorHandling() {
        try {
            action()
        } catch (ce: CancellationException) {
            throw ce
        } catch (e: Exception) {
            // swallowed
        }
    }

    /**
     * Confirm or recover pairing using the device's Android ID. Guarded
     * against a concurrent pair/unpair, and distinguishes rejected /
     * accepted / retryable outcomes.
     */
    suspend fun reclaimDevice(): ReclaimOutcome {
        return try {
            val opBefore = PairingRepository.operationCounter.get()
            val deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id") ?: "unknown"
            val reclaimResponse = apiFactory().reclaim(ReclaimRequest(deviceId))
            if (!reclaimResponse.isSuccessful || reclaimResponse.body() == null) {
                val code = reclaimResponse.code()
                // For example, 404 gives Rejected and 503 or 429 gives Retry. A successful
                // response with a null body has a code below 500, so it also gives Rejected.
                if (code < 500 && code != 429) ReclaimOutcome.Rejected
                else ReclaimOutcome.Retry
            } else {
                // An unpair sets skip_reclaim; the operation counter alone
                // can't tell that an unpair finished before this reclaim began.
                val skip = (pairingStore.preferencesHolder.value as SharedPreferences)
                    .getBoolean("skip_reclaim", false)
                // The server accepted the reclaim, but the flag wins. No token is stored.
                if (skip) {
                    ReclaimOutcome.Rejected
                } else {
                val opAfter = PairingRepository.operationCounter.get()
                if (opAfter != opBefore) {
                    // Concurrent pair/unpair moved the state under us; discard.
                    // Retry makes the caller look at the stored pairing and skip_reclaim again.
                    ReclaimOutcome.Retry
                } else {
                    val body = reclaimResponse.body()!!
                    // Store the refreshed token without touching skip_reclaim.
                    pairingStore.applyEdit(PairedDeviceWriter(body.data.token, false, pairingStore))
                    val deviceInfo = body.data.device
                    val nameRaw = deviceInfo.name
                    val deviceName = if (nameRaw == null || nameRaw.isBlank()) "Player TV" else nameRaw
                    pairingStore.applyEdit(DeviceInfoWriter(deviceInfo.id, deviceName))
                    ReclaimOutcome.Accepted
                }
                }
            }
        } catch (ce: CancellationException) {
            // Rethrowing keeps cancellation, including the 5 s timeout in unpairDevice,
            // from being turned into Retry by the catch below.
            throw ce
        } catch (t: Exception) {
            ReclaimOutcome.Retry
        }
    }

    /**
     * Unpairs the stored token on the server (bounded to 5 s), queues
     * it for a later unpair if that must be retried in SECURE mode, clears
     * the local pairing, sets skip_reclaim and runs the follow-up action.
     * Returns whether the server is done with the token.
     */
    suspend fun unpairDevice(): Boolean {
        val existingToken = try { pairingStore.getDeviceToken() } catch (t: Throwable) { null }
            .let { tk -> if (tk == null || tk.isBlank()) null else tk }
        val mode = pairingStore.getStore().mode
        val isSecure = mode == StoreState.SECURE
        var isPaired = isSecure

        // With a token, unpair it on the server; without one, the
        // SECURE mode check stands.
        if (existingToken != null) {
            // A timeout counts as Retry, so the token stays to be unpaired later.
            isPaired = attemptUnpair(existingToken) != RetryOutcome.RETRY
        }

        // Token still to unpair in SECURE mode: queue it for a later unpair attempt.
        if (!isPaired && isSecure && existingToken != null) {
            val store = pairingStore.getStore().getPreferences()
            if (store != null) {
                // distinct keeps the token from being queued twice. For example, [a, b] plus b
                // stays [a, b].
                val pendingTokens = (pairingStore.getPendingUnpairTokens() + existingToken).distinct()
                pairingStore.getStore().update(false) { it.putString("pending_unpair_tokens", pendingTokens.joinToString("\n")) }
            }
        }

        // True only when the store is not SECURE and the unpair must be retried.
        PairingRepository.clearPairing(pairingStore, !isSecure && !isPaired, 2)
        (pairingStore.preferencesHolder.value as SharedPreferences).edit()
            .putBoolean("skip_reclaim", true).commit()
        // Runs after skip_reclaim is committed. Failures other than cancellation are swallowed, so
        // isPaired is still returned.
        runWithErrorHandling()
        return isPaired
    }

    /**
     * One unpair attempt against a single token, bounded to 5 s. Does NOT
     * compare the token with the current one; the caller does.
     */
    suspend fun attemptUnpair(token: String): RetryOutcome {
        // Covers the whole request; if it doesn't finish within 5 s, outcome is null.
        val outcome = withTimeoutOrNull(5_000) {
            // An unreachable host is transient too: retry later.
            val unpairResponse = try { apiFactory().unpairWithToken("Bearer $token") } catch (e: IOException) { return@withTimeoutOrNull RetryOutcome.RETRY }
            when {
                // Cleared server-side (410 = previously revoked) or 401
                // (already invalid/expired) — server is consistent.
                unpairResponse.isSuccessful ||
                        unpairResponse.code() == 410 ||
                        unpairResponse.code() == 401 -> RetryOutcome.DONE

                // 5xx / 429 are transient — retry later.
                unpairResponse.code() >= 500 ||
                        unpairResponse.code() == 429 -> RetryOutcome.RETRY

                // Other 4xx: request malformed. Retry won't help.
                else -> RetryOutcome.REJECTED
            }
        }
        // Timeout counts as transient — retry later.
        return outcome ?: RetryOutcome.RETRY
    }
}
