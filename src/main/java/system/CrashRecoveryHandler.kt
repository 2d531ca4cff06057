package system

import android.content.Context

/**
 * Counts crashes in prefs "motions_crash_recovery" (read by PlayerApplication at the next start),
 * then hands the exception on to the previous handler.
 */
class CrashRecoveryHandler(
    private val context: Context,
    private val previous: Thread.UncaughtExceptionHandler?,
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        runCatching {
            val prefs = context.getSharedPreferences("motions_crash_recovery", Context.MODE_PRIVATE)
            // commit, not apply: the process is about to die.
            prefs.edit()
                .putLong("last_crash_ms", System.currentTimeMillis())
                .putInt("crash_count", prefs.getInt("crash_count", 0) + 1)
                .commit()
        }
        previous?.uncaughtException(thread, throwable)
    }
}
