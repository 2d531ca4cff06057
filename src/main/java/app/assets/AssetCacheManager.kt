/*
 * Keeps a disk cache of downloaded assets keyed by URL, with file names derived from an MD5 hash
 * of the URL in either a main or a temp directory under the app cache. DAO entries drive the
 * validity checks, the temp-file moves and size-based eviction, while downloads and repairs are
 * handed to separate job classes that receive this manager. A process-wide mutex per URL in the
 * companion stops one URL's check-then-download steps from interleaving across coroutines and
 * instances. evictUnused always runs the stale-file cleanup before it trims by recorded size.
 */
package app.assets

import android.content.Context
import android.content.SharedPreferences
import dao.AssetCacheDao
import okhttp3.OkHttpClient
import id.motions.player.data.network.dto.AssetDto
import android.util.Log
import java.io.File
import java.security.MessageDigest
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class AssetCacheManager(
    private val context: Context,
    private val store: AssetCacheDao,
    val client: OkHttpClient,
) {
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling its siblings in this scope.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val cacheDir: File by lazy { File(context.cacheDir, "assets") }

    private val tempDir: File by lazy { File(context.cacheDir, "assets_temp") }

    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences("asset_cache", Context.MODE_PRIVATE)
    }

    val dao: AssetCacheDao get() = store

    val preferences: SharedPreferences get() = prefs

    val mutexRegistry = MutexRegistry()

    /** Re-downloads go through [repairMissingAsset]; the manager is its own downloader. */
    val downloader: AssetCacheManager get() = this

    /**
     * With force the path lands in the temp directory, and the parent directory is created so a
     * writer can open the file directly.
     */
    fun fileFor(url: String, force: Boolean): File =
        findForUrl(url, useTempDir = force).also { it.parentFile?.mkdirs() }

    fun cachedFileFor(url: String): File? = findExistingFile(url)

    suspend fun downloadAsset(asset: AssetDto, force: Boolean) = AssetDownloadJob(this, asset, force).run()

    suspend fun evict(url: String) { AssetPrefetchJob(this, url, 3).run() }

    suspend fun repairMissingAsset(url: String, dir: String, registry: MutexRegistry) = AssetRepairer(this, url).repair()

    /** Stamps the entry as used now, so LRU eviction removes it last. */
    suspend fun markAccessed(url: String) {
        store.findByUrl(url)?.let { store.saveEntry(it.copy(lastAccess = System.currentTimeMillis())) }
    }

    /**
     * Least recently used entries go first, until the cache fits in [MAX_CACHE_BYTES]; URLs in
     * [keep] are never evicted.
     */
    suspend fun evictUnused(keep: Set<String>) {
        cleanupStaleFiles()
        var total = store.totalSize()
        // Walks entries in the order assetList returns them and subtracts each evicted entry's
        // recorded size. For example, a total of 600 MiB with unkept entries of 50 and 80 MiB
        // evicts both (550, then 470) and stops before a third.
        for (entry in store.assetList()) {
            if (total <= MAX_CACHE_BYTES) break
            if (entry.url in keep) continue
            evict(entry.url)
            total -= entry.size
        }
    }

    /**
     * Deletes plain files in either directory that are at least one hour old and either end in
     * .tmp or have no DAO entry with their absolute path. Subdirectories are skipped, and a
     * missing directory is skipped because listFiles then yields null.
     */
    suspend fun cleanupStaleFiles() {
        val validPaths = store.assetList()
            .map { File(it.path).absolutePath }
            .toSet()
        val now = System.currentTimeMillis()
        val ttlMs = 60 * 60 * 1000L
        for (dir in listOf(cacheDir, tempDir)) {
            dir.listFiles()?.forEach { file ->
                if (!file.isFile) return@forEach
                val isTemp = file.name.endsWith(".tmp")
                val isOrphan = file.absolutePath !in validPaths
                val expired = (now - file.lastModified()) >= ttlMs
                // Only files older than the TTL that are temporary or no longer referenced
                if (expired && (isTemp || isOrphan)) {
                    file.delete()
                }
            }
        }
    }

    /**
     * The first result is memoized in the companion's cachedEntries, so later calls and other
     * instances skip the prefs read. Non-String values are dropped, and a read error caches an
     * empty map.
     */
    fun loadCachedEntries(): Map<String, String> = cachedEntries ?: runCatching {
        prefs.all.mapNotNull { (k, v) -> (v as? String)?.let { k to it } }.toMap()
    }.getOrDefault(emptyMap()).also { cachedEntries = it }

    /**
     * A copy counts only if the DAO has an entry whose file exists with at least one byte.
     */
    private suspend fun hasValidCopy(url: String): Boolean {
        val entry = store.findByUrl(url) ?: return false
        val file = File(entry.path)
        return file.exists() && file.length() > 0
    }

    fun findExistingFile(url: String): File? {
        val candidates = listOf(
            findForUrl(url, useTempDir = true),
            findForUrl(url, useTempDir = false),
        )
        // A temp-directory copy wins when both exist, and zero-length files count as absent.
        return candidates.firstOrNull { it.exists() && it.length() > 0 }
    }

    private fun findForUrl(url: String, useTempDir: Boolean): File {
        val base = if (useTempDir) tempDir else cacheDir
        // The name is the 32-character lowercase hex MD5 of the UTF-8 URL plus an extension: the
        // text after the last dot if it is 2 to 5 characters long, else bin. So .../a.mp3 gives
        // .mp3, but .../a.mp3?v=1 gives .bin.
        val hash = MessageDigest.getInstance("MD5")
            .digest(url.toByteArray(Charsets.UTF_8))
            .fold("") { acc, b -> acc + "%02x".format(b) }
        val rawExt = url.substringAfterLast('.', "")
        val ext = rawExt.takeIf { it.length in 2..5 } ?: "bin"
        return File(base, "$hash.$ext")
    }

    /**
     * Renames the entry's recorded file to the URL's temp-directory path and saves that path. It
     * does nothing if there is no entry, the file is already there or is missing, or renameTo
     * fails.
     */
    private suspend fun commitTempFile(url: String) {
        val entry = store.findByUrl(url) ?: return
        val tempFile = File(entry.path)
        val finalFile = findForUrl(url, useTempDir = true)
        if (tempFile.absolutePath == finalFile.absolutePath) return
        if (!tempFile.exists() || !tempFile.renameTo(finalFile)) return
        val path = finalFile.absolutePath
        store.saveEntry(entry.copy(path = path))
    }

    suspend fun downloadMissing(missing: List<AssetDto>, tempUrls: Set<String>) {
        for (asset in missing) {
            val url = asset.url
            if (url.isBlank()) continue
            val writeTemp = url in tempUrls
            // Assets run one after another, and the per-URL lock keeps the validity check and the
            // download together against repairs of the same URL. Any other failure is logged and
            // the loop moves on, but cancellation is rethrown so the caller still stops.
            try {
                mutexFor(url).withLock {
                    if (hasValidCopy(url)) {
                        if (writeTemp) commitTempFile(url)
                    } else withContext(Dispatchers.IO) { downloadAsset(asset, writeTemp) }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.w(TAG, "Gagal unduh ${asset.url}: ${e.message}")
            }
        }
    }

    companion object {
        internal const val TAG = "AssetRepository"

        const val MAX_CACHE_BYTES = 512L * 1024 * 1024

        @Volatile var cachedEntries: Map<String, String>? = null

        /**
         * These locks are shared by every manager in the process, so locking is per URL, not per
         * instance.
         */
        internal val mutexes = ConcurrentHashMap<String, Mutex>()

        internal val recentUrlTimes = HashMap<String, Long>()

        // One lock per asset URL so concurrent downloads of the same asset are serialized
        internal fun mutexFor(key: String): Mutex = mutexes.getOrPut(key) { Mutex() }
    }
}
