/*
 * Tests TriggerLog's shared queue and its batch hand-off. log appends events; takeBatch moves up
 * to 50 of them, oldest first, into pending; ack drops a batch only while it is still the current
 * one; restoreBatch puts a batch back ahead of newer events. record stamps the local time from
 * utcOffsetHours and truncates long fields, and restore(app) brings back both queued and taken
 * events after memory is cleared. Setup empties queue, pending and the batch epoch under the
 * queue's lock, because all three are process-wide.
 */
package calnonex

import org.robolectric.RuntimeEnvironment
import id.motions.player.data.network.dto.TriggerDataDto
import id.motions.player.data.network.dto.TriggerEventDto
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TriggerLogTest {
    @Before
    fun empty() {
        synchronized(TriggerLog.queue) {
            TriggerLog.queue.clear()
            TriggerLog.pending.clear()
            TriggerLog.pendingBatchEpoch = 0L
        }
    }

    private fun modes(events: List<*>) = events.map { (it as TriggerEventDto).data.mode }

    @Test
    fun batchesAreAckedOrPutBackInOrder() {
        // With 60 events, the first batch is capped at 50 and the second takes the remaining 10.
        repeat(60) { TriggerLog.log("mode", TriggerDataDto(mode = "M$it")) }
        val first = TriggerLog.takeBatch()
        assertEquals((0 until 50).map { "M$it" }, modes(first.events))
        TriggerLog.ack(first)
        assertEquals(0, TriggerLog.pending.size)

        val second = TriggerLog.takeBatch()
        assertEquals((50 until 60).map { "M$it" }, modes(second.events))
        TriggerLog.log("mode", TriggerDataDto(mode = "NEW"))
        // restoreBatch puts M50–M59 back ahead of NEW, which was logged after the batch was taken.
        TriggerLog.restoreBatch(second)
        assertEquals((50 until 60).map { "M$it" } + "NEW", modes(TriggerLog.queue.toList()))
        // The batch is no longer current, so a late ack changes nothing.
        TriggerLog.ack(second)
        // Still 10 restored events plus NEW.
        assertEquals(11, TriggerLog.queue.size)
    }

    @Test
    fun unackedBatchComesBackFirstInTheNextBatch() {
        repeat(3) { TriggerLog.log("mode", TriggerDataDto(mode = "M$it")) }
        val lost = TriggerLog.takeBatch()
        TriggerLog.log("mode", TriggerDataDto(mode = "M3"))
        // The unacked M0–M2 come back first, ahead of M3, in the next batch.
        val next = TriggerLog.takeBatch()
        assertEquals(listOf("M0", "M1", "M2", "M3"), modes(next.events))
        TriggerLog.ack(lost)
        // ack(lost) is stale: pending still holds all 4 events of the newer batch.
        assertEquals(4, TriggerLog.pending.size)
    }

    @Test
    fun recordStampsMosqueTimeAndTruncates() {
        TriggerLog.utcOffsetHours = 7
        // A timestamp of 0 with offset 7 gives 07:00:00 local. The 40-character slot is cut to 20
        // and the 300-character detail to 200.
        TriggerLog.record("audio", TriggerDataDto(slot = "s".repeat(40), detail = "d".repeat(300)), null, null, 0L)
        val e = TriggerLog.queue.last() as TriggerEventDto
        assertEquals("1970-01-01 07:00:00", e.local)
        assertEquals(20, e.data.slot!!.length)
        assertEquals(200, e.data.detail!!.length)
        assertEquals(false, e.simulated)
    }

    @Test
    fun queueSurvivesARestart() {
        val app = RuntimeEnvironment.getApplication()
        // restore is called before logging. After memory is cleared, the second call must bring
        // back A and B (already taken into pending) ahead of C.
        TriggerLog.restore(app)
        TriggerLog.log("mode", TriggerDataDto(mode = "A"))
        TriggerLog.log("mode", TriggerDataDto(mode = "B"))
        TriggerLog.takeBatch()
        TriggerLog.log("mode", TriggerDataDto(mode = "C"))
        synchronized(TriggerLog.queue) {
            TriggerLog.queue.clear()
            TriggerLog.pending.clear()
        }
        TriggerLog.restore(app)
        assertEquals(listOf("A", "B", "C"), modes(TriggerLog.queue.toList()))
    }
}
