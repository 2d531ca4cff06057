/*
 * Runs when audio was not ready within timeoutMs. It logs the wait, tears down the controller's
 * session, audio focus and player, then hands a timeout message to the LocalFileFallback to choose
 * the next attempt.
 */
package calnonex;

import android.util.Log;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PrepareTimeoutTask implements Function0 {
    public final AudioController controller;
    public final LocalFileFallback fallback;
    public final String tag;
    public final long timeoutMs;

    public PrepareTimeoutTask(long timeoutMs, String tag, AudioController audioController, LocalFileFallback localFileFallback) {
        this.timeoutMs = timeoutMs;
        this.tag = tag;
        this.controller = audioController;
        this.fallback = localFileFallback;
    }

    @Override
    public final Object invoke() {
        // Integer division truncates, so 2500 ms is reported as 2 seconds.
        long seconds = this.timeoutMs / 1000;
        Log.w("AudioController", "Audio tidak siap dalam " + seconds + " dtk (" + this.tag + ").");
        AudioController audioController = this.controller;
        audioController.currentSession = null;
        audioController.releaseAudioFocus();
        audioController.releasePlayer();
        // The null error code means the fallback never treats a timeout as a media-server death.
        this.fallback.invoke("tidak siap dalam " + seconds + " dtk", null);
        return Unit.INSTANCE;
    }
}
