/*
 * Tests ReclaimScheduler.runWithBackoff with scripted reclaim outcomes, checking the pairing
 * outcome it returns, how often it waits and the real time that passes between attempts.
 */
package app.sync

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class ReclaimSchedulerTest {
    /**
     * Only the skip check and the outcome list vary. Each attempt records its elapsed milliseconds
     * and takes the next outcome, and an attempt beyond the list fails with
     * NoSuchElementException.
     */
    private fun scheduler(skip: () -> Boolean, vararg outcomes: ReclaimOutcome): Pair<ReclaimScheduler, MutableList<Long>> {
        val queue = ArrayDeque(outcomes.toList())
        val attempts = mutableListOf<Long>()
        val start = System.currentTimeMillis()
        return ReclaimScheduler({ true }, MutableStateFlow(false), { false }, skip,
            { attempts.add(System.currentTimeMillis() - start); queue.removeFirst() }) to attempts
    }

    @Test
    fun retriesAfterFiveSecondsUntilAccepted() = runBlocking {
        val (scheduler, attempts) = scheduler({ false }, ReclaimOutcome.Retry, ReclaimOutcome.Accepted)
        var waits = 0
        assertEquals(PairingOutcome.PAIRED, scheduler.runWithBackoff(0) { waits++ })
        assertEquals(1, waits)
        assertEquals(2, attempts.size)
        // The wait runs in real time, so this test takes at least five seconds.
        assertEquals(true, attempts[1] - attempts[0] >= 5_000)
    }

    @Test
    fun rejectedOrSkippedEndTheLoop() = runBlocking {
        assertEquals(PairingOutcome.REJECTED, scheduler({ false }, ReclaimOutcome.Rejected).first.runWithBackoff(0) {})
        val (skipped, attempts) = scheduler({ true }, ReclaimOutcome.Accepted)
        assertEquals(PairingOutcome.SKIPPED, skipped.runWithBackoff(0) {})
        // When skip is true the loop ends before any attempt is made.
        assertEquals(0, attempts.size)
    }
}
