package calnonex

import android.media.MediaPlayer
import android.util.Log
import kotlin.jvm.internal.Ref

/**
 * Handles a [MediaPlayer] error for the current playback: releases the player and
 * reports whether playback stopped while playing or failed during preparation.
 */
internal class AudioErrorListener(
    private val token: Int,
    private val controller: AudioController,
    private val tag: String,
    private val fallback: LocalFileFallback,
    private val started: Ref.BooleanRef
) : MediaPlayer.OnErrorListener {
        override fun onError(player: MediaPlayer, what: Int, extra: Int): Boolean {
            // Errors from a player that a newer playback has replaced carry an old sequence and
            // are ignored.
            if (token == this.controller.sequence) {
                this.controller.cancelTimeout()
                Log.w("AudioController", "MediaPlayer error what=$what extra=$extra (${tag}).")
                this.controller.currentSession = null
                this.controller.releaseAudioFocus()
                this.controller.releasePlayer()
                // The message depends only on the flag: true gives the while-playing text, false
                // the preparation-failure text.
                val reason = if (started.element) "terhenti saat diputar (what=$what extra=$extra)" else "gagal disiapkan (what=$what extra=$extra)"
                fallback(reason, what)
            }
            // Returning true marks the error handled, so MediaPlayer does not also call its
            // completion listener.
            return true
        }
    }
