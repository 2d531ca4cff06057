/*
 * Records buffering stalls of a MediaPlayer into a shared ProgressTracker, but only while its
 * token still equals the controller's sequence. A buffering-start event stamps bufferingSinceMs
 * once, and a buffering-end event resets it to -1 and stores the end time in lastChangeMs.
 */
package calnonex;

import android.media.MediaPlayer;
import android.os.SystemClock;

public final class BufferingListener implements MediaPlayer.OnInfoListener {
    public final AudioController controller;
    public final ProgressTracker bufferStats;
    public final int token;

    public BufferingListener(int token, AudioController audioController, ProgressTracker progressTracker) {
        this.token = token;
        this.controller = audioController;
        this.bufferStats = progressTracker;
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        int currentSequence = this.controller.sequence;
        // Events from a player started under an older sequence are ignored, so a replaced playback
        // cannot touch the tracker.
        if (this.token == currentSequence) {
            ProgressTracker tracker = this.bufferStats;
            // 701 = MEDIA_INFO_BUFFERING_START, 702 = MEDIA_INFO_BUFFERING_END
            if (what != MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    long now = SystemClock.elapsedRealtime();
                    tracker.bufferingSinceMs = -1L;
                    tracker.lastChangeMs = now;
                }
            } else {
                long now = SystemClock.elapsedRealtime();
                // A negative value means not buffering; a repeated start keeps the first stamp, so
                // the stall is measured from its beginning.
                if (tracker.bufferingSinceMs < 0L) {
                    tracker.bufferingSinceMs = now;
                }
            }
        }
        // Returns false, so the event is reported as not handled.
        return false;
    }
}
