package calnonex

import id.motions.player.core.PlayerService
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Mode 0 runs the startup task once with a 60 second limit; any other mode runs the
 * service watchdog every 5 minutes, starting after the first 5 minutes.
 */
internal class PlaybackWatchdog(private val service: PlayerService, private val mode: Int) {
    /**
     * A mode of 0 runs the startup task once; every other mode value runs the endless watchdog
     * loop.
     */
    suspend fun run() {
        if (mode == 0) {
            val wait = 60000L // 60 seconds
            withTimeoutOrNull(wait) { service.startup() }
        } else {
            val wait = 300000L
            // The first check waits a full interval. The loop never ends by itself and stops only
            // when the coroutine is cancelled during a delay.
            delay(wait)
            while (true) {
                PlayerService.runWatchdog(service)
                delay(wait)
            }
        }
    }
}
