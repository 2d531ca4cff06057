/*
 * Wraps one of two deferred actions as a no-argument function; kind picks the branch, and target
 * and argument are cast to whatever that branch needs, so a mismatched pair throws
 * ClassCastException.
 */
package app.tasks

import app.callbacks.ScopedSessionTask
import app.core.SessionManager
import app.core.SessionRecord
import app.media.TaskRunner
import java.util.UUID

class RegistrationTask(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val argument: Any?
) : () -> Unit {

    // kind selects which of the two captured actions runs
    override fun invoke(): Unit =
        when (kind) {
            0 -> {
                val registry = (this.target as AnnouncementSection).registry
                val update = this.argument as AnnouncementCardUpdate
                synchronized(registry.lock) {
                    // Release happens only when this call actually removed the update and left the
                    // set empty; an absent or already removed update changes nothing.
                    if (registry.subscribers.remove(update) && registry.subscribers.isEmpty()) registry.release()
                    Unit
                }
            }

            else -> {
                val record = this.target as SessionRecord
                record.database.execute(
                    TaskRunner(ScopedSessionTask(6, record, this.argument as UUID), 15)
                )
                SessionManager.schedule(
                    record.configuration,
                    record.database,
                    record.processors
                )
            }
        }
}
