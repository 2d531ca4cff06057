/*
 * Drives one MediaPlayer at a time for prayer audio, always on the main looper. play picks a
 * cached file or the url for one candidate and requests audio focus. It then builds the listener
 * objects and a prepare timeout, and prepares the player asynchronously. Each attempt takes a
 * fresh sequence value and hands it to those listeners, timeouts and watchdogs. stop tears down
 * the timeout, watchdog, focus and player in one place. playingState tells observers whether an
 * attempt is under way, and failures before preparation hand the attempt to a LocalFileFallback
 * built from the same candidate list.
 */
package calnonex

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.ui.display.AudioSourceLoader
import app.ui.display.TriggerNotifier
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Plays calnonex, iqamah and pre-calnonex audio for the display. Every play attempt gets a new
 * [sequence]; listeners, timeouts and watchdogs of older attempts see a different value and do
 * nothing.
 */
class AudioController(val context: Context) {
    /**
     * Incremented by play and stop, so a value captured at the start of an attempt names that
     * attempt alone.
     */
    @JvmField var sequence = 0
    var mediaSequence: Int
        get() = sequence
        set(value) { sequence = value }
    /**
     * The player of the running attempt; releasePlayer clears it before releasing, so a second
     * call finds null and returns.
     */
    @JvmField var player: MediaPlayer? = null
    /**
     * Main-looper handler; the prepare timeout and the watchdog are posted here and later removed
     * by reference.
     */
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField var watchdog: StallWatchdog? = null
    @JvmField var timeoutTask: Runnable? = null
    /**
     * Set for each attempt to a task that reports through that attempt's onOutcome;
     * releaseAudioFocus drops it.
     */
    @JvmField var focusLossCallback: (() -> Any?)? = null
    @JvmField var currentSession: SlotCandidate? = null
    @JvmField var pendingSession: PrayerPhase? = null
    var outcomeReporter: ((String) -> Unit)? = null
    /**
     * Set true once focus is granted, and false on focus denial and in stop.
     */
    @JvmField val playingState = MutableStateFlow(false)
    val playingFlow: StateFlow<Boolean> = playingState.asStateFlow()
    val isPlaying: StateFlow<Boolean> get() = playingFlow
    /**
     * One listener instance, so abandonAudioFocus removes the same listener that requestAudioFocus
     * registered.
     */
    private val focusListener = AudioFocusListener(this)

    private val audioManager: AudioManager
        get() = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Any result other than an immediate grant counts as refused.
     */
    fun requestAudioFocus(): Boolean =
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) ==
            AudioManager.AUDIOFOCUS_REQUEST_GRANTED

    fun releaseAudioFocus() {
        focusLossCallback = null
        audioManager.abandonAudioFocus(focusListener)
    }

    /**
     * The field is nulled before reset and release; exceptions from a player in a bad state are
     * swallowed.
     */
    fun releasePlayer() {
        val mp = player ?: return
        player = null
        try {
            mp.reset()
            mp.release()
        } catch (_: Throwable) {
        }
    }

    fun cancelTimeout() {
        timeoutTask?.let { handler.removeCallbacks(it) }
        timeoutTask = null
    }

    /**
     * The sequence is bumped before anything is torn down, so the running attempt's callbacks are
     * stale by the time cleanup runs.
     */
    fun stop() {
        sequence++
        cancelTimeout()
        watchdog?.let { handler.removeCallbacks(it) }
        watchdog = null
        currentSession = null
        pendingSession = null
        releaseAudioFocus()
        releasePlayer()
        playingState.value = false
    }

    fun stopAudio() = stop()

    fun release() = stop()

    /** Polls [mp] every 5 s for progress (see [StallWatchdog]). */
    fun scheduleWatchdog(seq: Int, mp: MediaPlayer, tracker: ProgressTracker, onStalled: (String) -> Any?, onFinished: () -> Any?) {
        // Only one watchdog stays posted: the previous one is removed before the new one replaces
        // it.
        watchdog?.let { handler.removeCallbacks(it) }
        val w = StallWatchdog(seq, this, mp, tracker, onStalled, onFinished)
        watchdog = w
        handler.postDelayed(w, 5000L)
    }

    /**
     * Plays candidates[index]: the cached copy that [resolveLoader] finds, else the url itself.
     * [skipCache] skips the cached copy (its retry from the network);
     * [isFallback] marks a replay of the local copy, which is not repeated again. Errors go to
     * [LocalFileFallback].
     */
    @JvmName("play")
    internal fun play(
        candidates: List<SlotCandidate>,
        index: Int,
        volume: Int,
        resolveLoader: AudioSourceLoader,
        onOutcome: TriggerNotifier,
        repairLoader: AudioSourceLoader,
        skipCache: Boolean,
        isFallback: Boolean,
    ) {
        // The old player and timeout are cleared before the new sequence value is taken.
        releasePlayer()
        cancelTimeout()
        // E.g. sequence 4 gives this attempt seq 5; a later stop makes it 6, and seq 5 no longer
        // matches.
        val seq = ++sequence
        val sc = candidates[index]
        currentSession = sc
        // A loader exception or a non-File result falls back to streaming sc.url.
        val localFile = if (skipCache) null else
            try { resolveLoader(sc.url) as? File } catch (_: Throwable) { null }
        val source = if (localFile != null) "cache" else "network"
        // E.g. index 0 with both flags false is a first try; any later candidate, network retry or
        // local replay counts as retried.
        val retried = index > 0 || skipCache || isFallback
        // On denial the outcome is "blocked" and no player is created; the sequence still moved
        // on.
        if (!requestAudioFocus()) {
            Log.i("AudioController", "Audio focus tidak diberikan — skip play '${sc.slot}'.")
            currentSession = null
            playingState.value = false
            onOutcome(AudioOutcome("blocked", sc.slot, source, retried, "audio focus ditolak sistem"))
            return
        }
        playingState.value = true
        // The fallback gets its own copy of the candidate list.
        val fallback = LocalFileFallback(index, ArrayList(candidates), localFile, isFallback, onOutcome, sc, source,
            retried, this, volume, resolveLoader, repairLoader)
        val path = localFile?.path ?: sc.url
        val mp = MediaPlayer()
        player = mp
        try {
            mp.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            // Volume is a 0–100 percentage: 45 gives 0.45, 150 is clamped to 1.0, −5 to 0.
            val playVolume = volume.coerceIn(0, 100) / 100f
            mp.setVolume(playVolume, playVolume)
            mp.setDataSource(path)
            // Shared by the prepared and error listeners of this attempt.
            val started = Ref.BooleanRef()
            val tracker = ProgressTracker()
            mp.setOnPreparedListener(PreparedListener(seq, this, started, PlaybackEventTask(onOutcome, sc, source, retried, 0),
                tracker, path, FailureNotifier(onOutcome, sc, source, retried)))
            mp.setOnErrorListener(AudioErrorListener(seq, this, sc.slot, fallback, started))
            mp.setOnCompletionListener(TrackCompletionListener(seq, this, sc.slot, 0))
            mp.setOnInfoListener(BufferingListener(seq, this, tracker))
            focusLossCallback = PlaybackEventTask(onOutcome, sc, source, retried, 1)
            // The timeout carries seq, so it is tied to this attempt, and fires 20 s after posting
            // unless cancelTimeout removes it first.
            val task = DeferredAction(seq, 0, this, PrepareTimeoutTask(PREPARE_TIMEOUT_MS, sc.slot, this, fallback))
            timeoutTask = task
            handler.postDelayed(task, PREPARE_TIMEOUT_MS)
            Log.i("AudioController", "Menyiapkan audio '${sc.slot}' dari $path volume=$volume.")
            // Returns at once; the outcome of preparation arrives through the listeners set above.
            mp.prepareAsync()
        } catch (e: Exception) {
            // Covers setDataSource and listener setup failures: cleanup runs first, then the
            // fallback gets the message and no cause.
            Log.e("AudioController", "Gagal menyiapkan MediaPlayer untuk '${sc.slot}': ${e.message}")
            cancelTimeout()
            currentSession = null
            releaseAudioFocus()
            releasePlayer()
            fallback("gagal disiapkan: ${e.message ?: e.javaClass.simpleName}", null)
        }
    }

    companion object {
        const val PREPARE_TIMEOUT_MS = 20_000L
    }
}
