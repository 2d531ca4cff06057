package app.update

import android.os.SystemClock
import kotlinx.coroutines.delay
import w1.ActivityStamps

/**
 * Suspending helpers for the update loop: waiting for a wake signal and a periodic heartbeat.
 */
internal object ChannelWaiter {
    /**
     * Well under the 90 s window the update loop uses to treat a heartbeat as recent.
     */
    private const val HEARTBEAT_INTERVAL_MS = 30_000L

    /** Suspends until a wake signal arrives on [UpdateState.wakeChannel]. */
    suspend fun awaitWake() {
        UpdateState.wakeChannel.receive()
    }

    /** Stamps [ActivityStamps.lastHeartbeatMillis] every 30 seconds, forever. */
    suspend fun runHeartbeat(): Nothing {
        while (true) {
            // Same monotonic clock the update loop compares against.
            ActivityStamps.lastHeartbeatMillis = SystemClock.elapsedRealtime()
            delay(HEARTBEAT_INTERVAL_MS)
        }
    }
}
