package app.ui.display;

import android.media.MediaPlayer;

import androidx.compose.runtime.MutableIntState;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final MutableIntState counter;
    public final MutableIntState retryCounter;

    public CompletionListener(MutableIntState counter, MutableIntState retryCounter) {
        this.counter = counter;
        this.retryCounter = retryCounter;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        // A finished playback clears the error count before counter advances by one.
        retryCounter.setIntValue(0);
        counter.setIntValue(counter.getIntValue() + 1);
    }
}
