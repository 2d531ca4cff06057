package app.ui.display

import app.assets.AssetCacheManager
import app.assets.AssetPrefetchJob
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File

/**
 * Click handler: when the source is a [File], stores the file path and launches
 * an [AssetPrefetchJob] for it.
 */
internal class FileLaunchAction(
    private val source: Any,
    private val filePath: String,
    private val scope: CoroutineScope,
    private val pathState: MutableState<String?>,
    private val assetCache: AssetCacheManager,
) : (Any?) -> Unit {

    override fun invoke(event: Any?) {
        // Other sources are ignored, and the event argument is never read.
        when (source) {
            is File -> {
                pathState.value = filePath
                val job = AssetPrefetchJob(assetCache, filePath, 1)
                // The job runs in the caller's scope, so it is cancelled along with that scope.
                // Each click starts a new job.
                scope.launch { job.run() }
            }

            else -> Unit
        }
    }
}
