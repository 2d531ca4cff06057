/*
 * Runs when playback reaches the end of the file without the player firing its completion event.
 * The constructor used sets mode: (tag, controller) gives mode 0, which logs and delegates to
 * controller.stop(). (controller, tag) gives mode 1, which tears down inline.
 */
package calnonex;

import android.util.Log;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CompletionFallbackTask implements Function0 {
    public final AudioController controller;
    public final String tag;
    public final int mode;

    public CompletionFallbackTask(String tag, AudioController audioController) {
        this.mode = 0;
        this.tag = tag;
        this.controller = audioController;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                Log.i("AudioController", "Audio '" + this.tag + "' selesai (ujung berkas tanpa onCompletion).");
                this.controller.stop();
                return Unit.INSTANCE;
            // Any mode other than 0 lands here. The steps run in the same order as
            // TrackCompletionListener: session, focus, player, then playing state.
            default:
                AudioController audioController = this.controller;
                audioController.currentSession = null;
                audioController.releaseAudioFocus();
                audioController.releasePlayer();
                audioController.playingState.setValue(Boolean.FALSE);
                Log.i("AudioController", "Audio selesai diputar — posisi di ujung berkas tanpa onCompletion (" + this.tag + ").");
                return Unit.INSTANCE;
        }
    }

    public CompletionFallbackTask(AudioController audioController, String tag) {
        this.mode = 1;
        this.controller = audioController;
        this.tag = tag;
    }
}
