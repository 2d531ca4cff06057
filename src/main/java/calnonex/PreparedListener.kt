package calnonex

import android.media.MediaPlayer
import kotlin.jvm.internal.Ref

/**
 * Starts the prepared [MediaPlayer] if it still belongs to the current playback
 * and hands it to the controller's watchdog.
 */
internal class PreparedListener(
    private val token: Int,
    private val controller: AudioController,
    private val started: Ref.BooleanRef,
    private val onStarted: PlaybackEventTask,
    private val tracker: ProgressTracker,
    private val sourcePath: String,
    private val onFailure: FailureNotifier
) : MediaPlayer.OnPreparedListener {
        override fun onPrepared(player: MediaPlayer) {
            // A late prepare from an older playback is dropped without starting, so it cannot play
            // over the current one.
            if (token != this.controller.sequence) {
                return
            }
            // The timeout is cancelled before start so it cannot fire on a player that did
            // prepare.
            this.controller.cancelTimeout()
            player.start()
            // Set only after start() returns.
            started.element = true
            onStarted()
            this.controller.scheduleWatchdog(token, player, tracker, StreamStallHandler(sourcePath, this.controller, onFailure, 1), CompletionFallbackTask(this.controller, sourcePath))
        }
    }
