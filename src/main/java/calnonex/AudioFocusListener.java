/*
 * Reacts to audio focus changes for an AudioController. On a transient or permanent focus loss it
 * logs a warning, leaves playback running and fires the controller's focus-loss callback once. Any
 * other focus change, such as a gain or a duck request, is ignored.
 */
package calnonex;

import android.media.AudioManager;
import android.util.Log;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final AudioController controller;

    public AudioFocusListener(AudioController audioController) {
        this.controller = audioController;
    }

    @Override // android.media.AudioManager.OnAudioFocusChangeListener
    public final void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            try {
                Log.w("AudioController", "Fokus audio hilang (" + focusChange + ") — diabaikan, suara tetap diputar.");
            } catch (Throwable ignored) {
            }
            AudioController audioController = this.controller;
            kotlin.jvm.functions.Function0 focusLossCallback = audioController.focusLossCallback;
            if (focusLossCallback != null) {
                focusLossCallback.invoke();
            }
            // Clearing the callback after calling it makes it one-shot, so a later loss finds null
            // and does nothing until a new callback is set.
            audioController.focusLossCallback = null;
        }
    }
}
