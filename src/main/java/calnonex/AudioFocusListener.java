package calnonex;

import android.media.AudioManager;
import android.util.Log;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final AudioController controller;

    public AudioFocusListener(AudioController audioController) {
        this.controller = audioController;
    }

    /**
     * -2 and -1 are transient and permanent focus loss; playback is not stopped here.
     */
    @Override // android.media.AudioManager.OnAudioFocusChangeListener
    public final void onAudioFocusChange(int i) {
        if (i == -2 || i == -1) {
            try {
                Log.w("AudioController", "Fokus audio hilang (" + i + ") — diabaikan, suara tetap diputar.");
            } catch (Throwable th) {
            }
            AudioController audioController = this.controller;
            // Nulled after the check, so the callback fires at most once until it is set again.
            kotlin.jvm.functions.Function0 focusLossCallback = audioController.focusLossCallback;
            if (focusLossCallback != null) {
                focusLossCallback.invoke();
            }
            audioController.focusLossCallback = null;
        }
    }
}
