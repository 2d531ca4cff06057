/*
 * Runs the app-update loop until its coroutine scope is cancelled. It cleans up old updates once.
 * Each round then waits up to a minute for a wake signal and checks for updates when woken or due.
 * It then handles a stale prompt and attempts installation with an idleness flag built from
 * ActivityStamps. Each updater step logs, reports and swallows its own errors, while
 * CancellationException is rethrown so cancellation ends the loop. nextCheckAt, in elapsedRealtime
 * milliseconds, carries the schedule across rounds.
 */
package app.update

import android.os.SystemClock
import android.util.Log
import id.motions.player.core.update.AppUpdater
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeoutOrNull
import w1.ActivityStamps
import kotlin.math.max
import kotlin.math.min

private const val TAG = "AppUpdateScheduler"

/**
 * Update loop: cleans up once, then repeatedly waits for a wake signal or the next check time,
 * checks for an update, dismisses the update dialog and tries to install. Errors are logged and
 * reported to [reporter]; an unexpected error pauses the loop for a minute.
 */
internal suspend fun CoroutineScope.runUpdateLoop(
    reporter: UpdateErrorReporter,
    initialDelayMs: Long,
    updater: AppUpdater,
) {
    try {
        updater.cleanOldUpdates()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Log.w(TAG, "Galat saat pembersihan pembaruan", e)
        try {
            // A failing reporter is ignored so reporting cannot abort the loop.
            reporter.reportError("Galat saat pembersihan pembaruan: ${e.message ?: e::class.simpleName}")
        } catch (_: Throwable) {
        }
    }
    // elapsedRealtime is monotonic, so wall-clock changes do not shift the schedule.
    var nextCheckAt = SystemClock.elapsedRealtime() + initialDelayMs
    while (isActive) {
        try {
            // The wait is clamped to 1–60 s: with 5 minutes left it waits 60 s, and when overdue
            // it waits 1 s, so the prompt and install steps run at least once a minute.
            val waitMs = min(60_000L, max(nextCheckAt - SystemClock.elapsedRealtime(), 1_000L))
            // withTimeoutOrNull gives null on timeout and Unit when a signal arrives, so woken is
            // true only for a real signal.
            val woken = withTimeoutOrNull(waitMs) { ChannelWaiter.awaitWake() } != null

            if (woken || SystemClock.elapsedRealtime() >= nextCheckAt) {
                val checked = try {
                    updater.checkForUpdates(woken)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    Log.w(TAG, "Galat saat pemeriksaan pembaruan", e)
                    try {
                        reporter.reportError("Galat saat pemeriksaan pembaruan: ${e.message ?: e::class.simpleName}")
                    } catch (_: Throwable) {
                    }
                    // A failed check counts as checked, so the next attempt waits the full
                    // interval instead of one minute.
                    true
                }
                // 10_800_000 ms is 3 hours; when checkForUpdates returns false, the next check is
                // one minute away.
                nextCheckAt = SystemClock.elapsedRealtime() + if (checked) 10_800_000L else 60_000L
            }

            try {
                updater.handleStalePrompt()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Log.w(TAG, "Galat saat penutupan dialog pembaruan", e)
                try {
                    reporter.reportError("Galat saat penutupan dialog pembaruan: ${e.message ?: e::class.simpleName}")
                } catch (_: Throwable) {
                }
            }

            try {
                val now = SystemClock.elapsedRealtime()
                // Idle: not busy in the last 90 s, and either a recent heartbeat or an hour without any activity.
                val idle = (ActivityStamps.lastBusyMillis <= 0L || now - ActivityStamps.lastBusyMillis >= 90_000L) &&
                    (ActivityStamps.lastHeartbeatMillis > 0L && now - ActivityStamps.lastHeartbeatMillis < 90_000L ||
                        now - max(
                            ActivityStamps.lastHeartbeatMillis,
                            max(ActivityStamps.lastBusyMillis, ActivityStamps.lastActivityMillis),
                        ) >= 3_600_000L)
                // For example, a busy stamp 100 s old and a heartbeat 10 s old give idle true.
                // With no heartbeat for 2 minutes, idle stays false until an hour has passed since
                // the latest of the three stamps.
                updater.resumeInstall(woken, idle)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Log.w(TAG, "Galat saat pemasangan pembaruan", e)
                try {
                    reporter.reportError("Galat saat pemasangan pembaruan: ${e.message ?: e::class.simpleName}")
                } catch (_: Throwable) {
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Log.w(TAG, "Galat tak terduga di loop pembaruan \u2014 lanjut", e)
            // Anything thrown outside the per-step catches, such as from the wait, pauses the loop
            // for a minute before the next round.
            delay(60_000L)
        }
    }
}
