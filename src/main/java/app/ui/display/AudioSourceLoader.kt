/*
 * Works as a function from URL to result in one of two modes. BLOCKING_REPAIR returns a cached
 * file for the URL and falls back to a URL mapped in the cached entries when the direct lookup
 * fails; it then marks the found key as accessed in the background. ASYNC_REPAIR always returns
 * Unit at once. For http or https URLs it also launches a repair download, at most once per 600000
 * ms per URL, tracked in the shared recentUrlTimes map.
 */
package app.ui.display

import android.os.SystemClock
import app.assets.AssetCacheManager
import kotlinx.coroutines.launch

/**
 * Pencari berkas audio di cache ([Mode.BLOCKING_REPAIR]) dan pemicu perbaikan aset
 * untuk URL remote, paling sering sekali per 10 menit per URL ([Mode.ASYNC_REPAIR]).
 */
internal class AudioSourceLoader(
    private val cache: AssetCacheManager?,
    private val mode: Mode,
) : (String) -> Any? {

    enum class Mode { BLOCKING_REPAIR, ASYNC_REPAIR }

    override fun invoke(url: String): Any? { return when (mode) {
        Mode.BLOCKING_REPAIR -> {
            val c = cache
            if (c == null) null else {
                var key = url
                var file = c.findExistingFile(url)
                if (file == null) {
                    val entries  = c.loadCachedEntries()
                    // The entry map is looked up by the trimmed URL, and a missing mapping or a
                    // missing file for the mapped URL returns null.
                    val newUrl   = entries[url.trim()] ?: return null
                    file = c.findExistingFile(newUrl) ?: return null
                    key = newUrl
                }
                c.scope.launch { c.markAccessed(key) }
                file
            }
        }
        Mode.ASYNC_REPAIR -> {
            val c = cache
            if (c != null) {
                val now = SystemClock.elapsedRealtime()
                val isRemote = url.startsWith("http://") || url.startsWith("https://")
                if (isRemote) {
                    synchronized(AssetCacheManager.recentUrlTimes) {
                        val lastTime = AssetCacheManager.recentUrlTimes[url]
                        // An entry recorded later than now does not block the repair; it is
                        // overwritten with the current time.
                        if (lastTime != null && now >= lastTime && (now - lastTime) < 600_000L) {
                            return Unit
                        }
                        AssetCacheManager.recentUrlTimes[url] = now
                    }
                    c.scope.launch {
                        try {
                            c.downloader.repairMissingAsset(url, c.cacheDir.toString(), c.mutexRegistry)
                        } catch (_: Exception) {
                        }
                    }
                }
            }
            Unit
        }
    }
    }
}
