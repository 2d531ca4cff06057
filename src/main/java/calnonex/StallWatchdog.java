/*
 * Each run checks one MediaPlayer against the controller, and goes on only while the controller's
 * sequence still equals the generation captured at creation and the controller still holds the
 * same player. It samples position and duration, updates the shared ProgressTracker, and
 * classifies the poll as playing, stalled or finished. Playing reposts the watchdog on the
 * controller's handler. Stalled or finished clears the controller's watchdog reference, bumps the
 * sequence so this generation's other callbacks go stale, and calls the matching callback.
 */
package calnonex;

import android.media.MediaPlayer;
import android.os.SystemClock;

// Polls playback progress every 5 s and reports a stall or a finished track.
public final class StallWatchdog implements Runnable {
    public final int generation;
    public final AudioController controller;
    public final MediaPlayer player;
    public final ProgressTracker tracker;
    public final kotlin.jvm.functions.Function1 onStalled;
    public final kotlin.jvm.functions.Function0 onFinished;

    public StallWatchdog(int generation, AudioController audioController, MediaPlayer mediaPlayer, ProgressTracker progressTracker, kotlin.jvm.functions.Function1 stalledCallback, kotlin.jvm.functions.Function0 finishedCallback) {
        this.generation = generation;
        this.controller = audioController;
        this.player = mediaPlayer;
        this.tracker = progressTracker;
        this.onStalled = stalledCallback;
        this.onFinished = finishedCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        long stallThresholdMs = this.tracker.stallThresholdMs;
        if (this.generation == this.controller.sequence) {
            MediaPlayer current = this.controller.player;
            MediaPlayer watched = this.player;
            if (current == watched) {
                int position;
                try {
                    // A failed read counts as -1 and is stored like any position, so repeated
                    // failures look like an unmoving position and end as a stall, because the
                    // finished check needs a positive duration.
                    position = watched.getCurrentPosition();
                } catch (Throwable ignored) {
                    position = -1;
                }
                int duration;
                try {
                    duration = watched.getDuration();
                } catch (Throwable ignored) {
                    duration = -1;
                }
                long elapsedRealtime = SystemClock.elapsedRealtime();
                PlaybackStatus playbackStatus = PlaybackStatus.PLAYING;
                // Any change of position, forward or backward, resets the stall clock to now.
                if (position != this.tracker.lastPosition) {
                    ProgressTracker progressTracker = this.tracker;
                    progressTracker.lastPosition = position;
                    progressTracker.lastChangeMs = elapsedRealtime;
                } else {
                    long sinceChange = elapsedRealtime - this.tracker.lastChangeMs;
                    // Finished needs a known duration, a position within the last second and 5 s
                    // without movement. For example, duration 60000 and position 59200 frozen for
                    // 5000 ms is finished, since 59200 >= 59000.
                    if (duration > 0 && position >= duration - 1000 && sinceChange >= 5000L) {
                        playbackStatus = PlaybackStatus.FINISHED;
                    } else {
                        // This class only reads bufferingSinceMs and never writes it; -1 means not
                        // buffering.
                        long bufferingSince = this.tracker.bufferingSinceMs;
                        // While buffering, allow 180 s; otherwise the position must move within the threshold.
                        if (bufferingSince >= 0L ? elapsedRealtime - bufferingSince >= 180000L : sinceChange >= stallThresholdMs) {
                            // Example: threshold 30000, last change at 10000 and now 40000 gives
                            // 30000 >= 30000, so the poll is a stall.
                            playbackStatus = PlaybackStatus.STALLED;
                        }
                    }
                }
                switch (playbackStatus) {
                    case PLAYING:
                        // Reposting the same instance keeps a single polling chain, and the
                        // tracker carries state from one run to the next.
                        this.controller.handler.postDelayed(this, 5000L);
                        return;
                    case STALLED: {
                        this.controller.watchdog = null;
                        // Bumping the sequence makes this generation's listeners and pending tasks
                        // see a mismatch and stand down.
                        this.controller.sequence++;
                        String message;
                        if (this.tracker.bufferingSinceMs >= 0L) {
                            // The message names the limit that tripped: 180 s while buffering,
                            // otherwise the threshold in whole seconds, so 30000 ms shows 30.
                            message = "macet — buffering lebih dari " + 180000L / 1000 + " dtk";
                        } else {
                            message = "macet — posisi tidak maju " + stallThresholdMs / 1000 + " dtk";
                        }
                        this.onStalled.invoke(message);
                        return;
                    }
                    case FINISHED:
                        this.controller.watchdog = null;
                        this.controller.sequence++;
                        this.onFinished.invoke();
                        return;
                    default:
                        throw new kotlin.NoWhenBranchMatchedException();
                }
            }
        }
        // Reached only when this run is stale. The reference is cleared only if it still points
        // here, so a newer watchdog stays registered.
        if (this.controller.watchdog == this) {
            this.controller.watchdog = null;
        }
    }
}
