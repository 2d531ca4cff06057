/*
 * MediaPlayer prepared-callback that applies fixed settings before playback. The loop choice is
 * set once, when the listener is built.
 */
package app.ui.display;

import android.media.MediaPlayer;

public final class LoopingPreparedListener implements MediaPlayer.OnPreparedListener {
    public final boolean looping;

    public LoopingPreparedListener(boolean looping) {
        this.looping = looping;
    }

    // Mute the player and apply the looping flag.
    @Override
    public final void onPrepared(MediaPlayer player) {
        // Zero on both the left and right channels.
        player.setVolume(0.0F, 0.0F);
        player.setLooping(this.looping);
    }
}
