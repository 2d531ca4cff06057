package app.update

import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel

/**
 * Shared state of the update loop.
 */
internal object UpdateState {
    /** Wakes the update loop early; conflated, so only the latest signal is kept. */
    internal val wakeChannel = Channel<Unit>(Channel.CONFLATED)

    /** Flag, initially false. */
    val running = AtomicBoolean(false)

    /** Background scope for update work: supervisor job on the IO dispatcher. */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
