/*
 * Completion listener that ends a playback only while its token still equals the controller's
 * sequence, so a player from an older play call cannot tear down a newer one. On a match it clears
 * the current session, releases audio focus and the player, sets playing state to false and logs.
 * The two modes differ only in the wording of the log message.
 */
package calnonex;

import android.media.MediaPlayer;
import android.util.Log;

public final class TrackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final AudioController controller;
    public final String tag;
    public final int token;
    public final int mode;

    public TrackCompletionListener(int token, AudioController audioController, String tag) {
        // The three-argument constructor selects mode 1.
        this(token, audioController, tag, 1);
    }

    public TrackCompletionListener(int token, AudioController audioController, String tag, int mode) {
        this.mode = mode;
        this.token = token;
        this.controller = audioController;
        this.tag = tag;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // Mode 0 logs with the tag in parentheses. Every other mode logs with the tag quoted.
        switch (this.mode) {
            case 0:
                AudioController audioController = this.controller;
                int currentSequence = audioController.sequence;
                // A stale token returns without changing anything.
                if (this.token == currentSequence) {
                    audioController.currentSession = null;
                    audioController.releaseAudioFocus();
                    audioController.releasePlayer();
                    audioController.playingState.setValue(Boolean.FALSE);
                    Log.i("AudioController", "Audio selesai diputar (" + this.tag + ").");
                    return;
                }
                return;
            default:
                AudioController audioController2 = this.controller;
                int currentSequence2 = audioController2.sequence;
                // Same token guard as mode 0. A stale token leaves session, focus, player and
                // playing state untouched.
                if (this.token == currentSequence2) {
                    audioController2.currentSession = null;
                    audioController2.releaseAudioFocus();
                    audioController2.releasePlayer();
                    audioController2.playingState.setValue(Boolean.FALSE);
                    Log.i("AudioController", "Audio '" + this.tag + "' selesai diputar.");
                    return;
                }
                return;
        }
    }
}
