/*
 * MediaPlayer completion hook that moves a Compose int state to the next playlist position after a
 * clip ends.
 */
package app.ui.display;

import android.media.MediaPlayer;

import androidx.compose.runtime.MutableIntState;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final MutableIntState index;
    public final MutableIntState errorCount;

    public CompletionListener(MutableIntState index, MutableIntState errorCount) {
        this.index = index;
        this.errorCount = errorCount;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        // A finished playback clears the error count before index advances by one.
        errorCount.setIntValue(0);
        // The index is neither bounded nor wrapped here.
        index.setIntValue(index.getIntValue() + 1);
    }
}
