/*
 * Runs one blocking decode task while holding a permit, so the shared semaphore caps how many
 * decodes run at once.
 */
package concurrency.permit

import decoding.DecodeOptions
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.sync.Semaphore
import app.media.TaskRunner

class GuardedInvoker (
    val source: DecodeSource,
    val handler: DecodeOptions,
    val semaphore: Semaphore,
    val scope: ImageOrigin
) {

    suspend fun runWithPermit(): DecodedPainter {
        // Acquired outside try, so a cancelled wait never releases a permit it doesn't hold.
        semaphore.acquire()
        try {
            return runInterruptible {
                TaskRunner(
                    source,
                    handler,
                    scope
                ).runTask()
            }
        } finally {
            semaphore.release()
        }
    }
}
