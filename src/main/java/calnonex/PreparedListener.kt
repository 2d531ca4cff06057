package calnonex

import android.media.MediaPlayer
import kotlin.jvm.internal.Ref

/**
 * Starts the prepared [MediaPlayer] if it still belongs to the current playback
 * and hands it to the controller's watchdog.
 */
internal class PreparedListener(
    private val playerId: Int,
    private val controller: AudioController,
    private val started: Ref.BooleanRef,
    private val onStarted: PlaybackEventTask,
    private val onDone: ProgressTracker,
    private val sourcePath: String,
    private val onFinish: FailureNotifier
) : MediaPlayer.OnPreparedListener {
        override fun onPrepared(player: MediaPlayer) {
            // A late prepare from an older playback is dropped without starting, so it cannot play
            // over the current one.
            if (playerId != this.controller.sequence) {
                return
            }
            // The timeout is cancelled before start so it cannot fire on a player that did
            // prepare.
            this.controller.cancelTimeout()
            player.start()
            // Set only after start() returns.
            started.element = true
            onStarted()
            this.controller.scheduleWatchdog(playerId, player, onDone, PairingStateUpdater(sourcePath, this.controller, onFinish, 1), CompletionFallbackTask(this.controller, sourcePath))
        }
    }
