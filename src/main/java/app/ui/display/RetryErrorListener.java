/*
 * MediaPlayer error hook that skips to the next URL after each failure. It gives up once the
 * failure count reaches the list size, and then calls the callback held in a Compose State.
 */
package app.ui.display;

import android.media.MediaPlayer;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.State;

import java.util.List;

public final class RetryErrorListener implements MediaPlayer.OnErrorListener {
    public final List urls;
    public final MutableIntState index;
    public final MutableIntState attempts;
    public final State onExhausted;

    public RetryErrorListener(List urls, MutableIntState index, MutableIntState attempts, State onExhausted) {
        this.urls = urls;
        this.index = index;
        this.attempts = attempts;
        this.onExhausted = onExhausted;
    }

    @Override
    public final boolean onError(MediaPlayer player, int what, int extra) {
        MutableIntState attempts = this.attempts;
        attempts.setIntValue(attempts.getIntValue() + 1);
        int currentAttempt = attempts.getIntValue();
        int listSize = this.urls.size();
        // Example with 3 URLs and attempts starting at 0: failures 1 and 2 advance index, and
        // failure 3 invokes onExhausted. An empty list invokes it on the first failure. Returning
        // true tells MediaPlayer the error was handled, so the completion listener is not called.
        if (listSize > 0 && currentAttempt < listSize) {
            MutableIntState index = this.index;
            index.setIntValue(index.getIntValue() + 1);
        } else {
            ((kotlin.jvm.functions.Function0) onExhausted.getValue()).invoke();
        }
        return true;
    }
}
