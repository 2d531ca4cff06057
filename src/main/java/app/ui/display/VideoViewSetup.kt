/*
 * Prepares a VideoView each time it is invoked. It reattaches the prepared, completion and error
 * listeners, which share the index and error-count states. It then loads and starts the source
 * only when the view's tag differs from it, so calls with the same URI leave playback running.
 */
package app.ui.display

import android.net.Uri
import android.widget.VideoView
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State

/**
 * Configures the platform VideoView with its listeners and loads the source
 * as a local file or a remote URI when it changed.
 */
internal class VideoViewSetup(
    private val sourceUri: String,
    private val looping: Boolean,
    private val currentIndexState: MutableIntState,
    private val errorCountState: MutableIntState,
    private val videoList: List<*>,
    private val onExhausted: State<() -> Unit>,
) : (VideoView) -> Unit {

    override fun invoke(view: VideoView) {
        view.setOnPreparedListener(LoopingPreparedListener(looping))
        view.setOnCompletionListener(CompletionListener(currentIndexState, errorCountState))
        view.setOnErrorListener(
            RetryErrorListener(
                videoList,
                currentIndexState,
                errorCountState,
                onExhausted,
            )
        )
        // The tag records which source is loaded, so an unchanged source does not restart
        // playback.
        if (view.tag != sourceUri) {
            view.tag = sourceUri
            val uri = if (sourceUri.startsWith("/")) {
                // Absolute local path.
                Uri.parse("file://$sourceUri")
            } else {
                Uri.parse(sourceUri)
            }
            view.setVideoURI(uri)
            view.start()
        }
    }
}
