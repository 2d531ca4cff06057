/*
 * Handles MediaPlayer errors for one playback attempt, identified by the controller sequence value
 * captured when the listener was built.
 */
package calnonex;

import android.media.MediaPlayer;
import android.util.Log;

import app.ui.display.TriggerNotifier;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    public final int generation;

    public final AudioController controller;
    public final TriggerNotifier notifier;

    public final String soundName;

    public PlayerErrorListener(int generation, AudioController audioController, TriggerNotifier triggerNotifier, String soundName) {
        this.generation = generation;
        this.controller = audioController;
        this.notifier = triggerNotifier;
        this.soundName = soundName;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // A listener left over from earlier playback finds that the sequence has moved on and does
        // nothing, so it cannot stop newer audio.
        if (this.generation == this.controller.sequence) {
            Log.e("AudioController", "MediaPlayer error: what=" + what + " extra=" + extra + " — stop senyap.");
            this.controller.stop();
            // Reports a failed outcome with the sound name and both error codes.
            this.notifier.invoke(new AudioOutcome("failed", this.soundName, "raw", false, "terhenti saat diputar (what=" + what + " extra=" + extra + ")"));
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call its
        // completion listener; this holds for stale errors too.
        return true;
    }
}
