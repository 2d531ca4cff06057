package calnonex

import android.util.Log

/**
 * Stall handler of a streamed play attempt (the stream twin of [AudioErrorHandler]): logs, stops
 * the controller, then reports the message as "failed" through [onFailure].
 */
class StreamStallHandler(
    private val path: String,
    private val controller: AudioController,
    private val onFailure: FailureNotifier,
    private val kind: Int,
) : (String) -> Unit {
    override fun invoke(message: String) {
        Log.w("AudioController", "Audio '$path' $message — dihentikan.")
        controller.stop()
        onFailure(message)
    }
}
