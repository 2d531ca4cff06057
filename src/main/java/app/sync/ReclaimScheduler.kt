package app.sync

import app.sync.ReclaimOutcome.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Pairing retry loop with exponential backoff: optional initial delay, a bounded wait for the
 * network when it is not available, then attempts until PAIRED, REJECTED or SKIPPED.
 * Backoff grows from [BACKOFF_BASE_MS] up to [BACKOFF_MAX_MS].
 */
class ReclaimScheduler(
    private val isNetworkAvailable: () -> Boolean,
    private val connectivityState: StateFlow<ConnectivityState>,
    private val isPaired: suspend () -> Boolean,
    private val shouldSkip: () -> Boolean,
    private val reclaim: suspend () -> PairingAttemptResult,
) {
    private val staleTimeoutMs = STALE_AWAIT_TIMEOUT_MS
    private val delayFunction: suspend (Long) -> Unit = { delay(it) }

    /** Satu putaran "sampai sync ini tamat". */
    suspend fun runWithBackoff(initialDelay: Long, beforeAttempt: () -> Unit): PairingOutcome {
        if (initialDelay > 0) delayFunction(initialDelay)
        if (shouldSkip()) return PairingOutcome.SKIPPED
        if (isPaired()) return PairingOutcome.PAIRED
        // Tunggu jaringan sebentar (terbatas [staleTimeoutMs]) sebelum percobaan pertama.
        if (!isNetworkAvailable()) {
            // The timeout result is discarded, so after 60 s the attempts start even while
            // offline.
            withTimeoutOrNull(staleTimeoutMs) {
                // The emitted state is ignored. Each emission just re-checks isNetworkAvailable().
                connectivityState.first { isNetworkAvailable() }
            }
        }
        if (shouldSkip()) return PairingOutcome.SKIPPED
        if (isPaired()) return PairingOutcome.PAIRED
        var attempt = 0
        while (true) {
            when (reclaim()) {
                Retry -> {
                    beforeAttempt()
                    val delayUntilNext =
                        (BACKOFF_BASE_MS shl attempt.coerceIn(0, 16)).coerceAtMost(BACKOFF_MAX_MS)
                    attempt++
                    delayFunction(delayUntilNext)
                    // Skip and paired state are re-checked after every wait, before the next
                    // attempt.
                    if (shouldSkip()) return PairingOutcome.SKIPPED
                    if (isPaired()) return PairingOutcome.PAIRED
                }
                Accepted -> return PairingOutcome.PAIRED
                Rejected -> return PairingOutcome.REJECTED
            }
        }
    }

    companion object {
        const val STALE_AWAIT_TIMEOUT_MS = 60_000L
        private const val BACKOFF_BASE_MS = 5_000L
        private const val BACKOFF_MAX_MS = 300_000L
    }
}
