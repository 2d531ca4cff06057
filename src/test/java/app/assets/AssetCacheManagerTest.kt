/*
 * Checks AssetCacheManager against a local JDK HttpServer and an in-memory Room database. One
 * endpoint serves a real image, and the others answer 503, cut the body short, or return HTML
 * under an .mp3 name. The tests cover single download with cache lookup, cleanup after failed
 * downloads, least-recently-used eviction with pinned URLs spared, and repair through the temp
 * directory followed by eviction.
 */
package app.assets

import org.robolectric.RuntimeEnvironment
import android.content.Context
import androidx.room.Room
import id.motions.player.data.local.PlayerDatabase
import com.sun.net.httpserver.HttpServer
import id.motions.player.data.network.dto.AssetDto
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO
import java.awt.image.BufferedImage
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AssetCacheManagerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Only the /img.png handler counts requests, so the count shows how often the good image was
     * actually fetched.
     */
    private val hits = AtomicInteger()
    private lateinit var server: HttpServer
    private lateinit var base: String
    private lateinit var db: PlayerDatabase
    private lateinit var dao: dao.AssetCacheDao
    private lateinit var cache: AssetCacheManager

    /**
     * A valid 4×3 PNG, so the downloaded bytes form a real image and their length can be compared
     * exactly.
     */
    private val png: ByteArray = ByteArrayOutputStream().also {
        ImageIO.write(BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", it)
    }.toByteArray()

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, and base is built from the port actually bound.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/img.png") { ex -> hits.incrementAndGet(); ex.sendResponseHeaders(200, png.size.toLong()); ex.responseBody.use { it.write(png) } }
        // A length of -1 sends the 503 with no body.
        server.createContext("/busy.png") { ex -> ex.sendResponseHeaders(503, -1); ex.close() }
        server.createContext("/half.png") { ex ->
            // Promises the whole image, sends ten bytes, then drops the connection.
            ex.sendResponseHeaders(200, png.size.toLong()); ex.responseBody.write(png, 0, 10); ex.responseBody.flush(); ex.close()
        }
        // Serves an HTML page with an HTML content type under an audio file name.
        server.createContext("/page.mp3") { ex ->
            val body = "<html></html>".toByteArray()
            ex.responseHeaders.add("Content-Type", "text/html; charset=utf-8"); ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
        // Each test gets a fresh in-memory database, which is closed in tearDown.
        db = Room.inMemoryDatabaseBuilder(context, PlayerDatabase::class.java).build()
        dao = db.assetCacheDao()
        cache = AssetCacheManager(context, dao, OkHttpClient())
    }

    @After
    fun tearDown() { server.stop(0); db.close() }

    /**
     * Lists both cache directories. A directory that does not exist yields null from listFiles,
     * and that counts as empty.
     */
    private fun files() = listOf("assets", "assets_temp").flatMap { File(context.cacheDir, it).listFiles()?.toList().orEmpty() }

    @Test
    fun downloadsAnImageOnceAndFindsItInTheCache() = runBlocking {
        val asset = AssetDto(1, "image", "$base/img.png")
        cache.downloadMissing(listOf(asset), emptySet())
        // The second call finds the cached copy, so the hit count must stay at 1.
        cache.downloadMissing(listOf(asset), emptySet())
        assertEquals(1, hits.get())
        val file = cache.findExistingFile(asset.url)!!
        assertEquals(File(context.cacheDir, "assets"), file.parentFile)
        assertTrue(file.name.endsWith(".png"))
        assertEquals(png.size.toLong(), file.length())
        assertEquals(file.absolutePath, dao.findByUrl(asset.url)!!.path)
    }

    @Test
    fun failedDownloadsLeaveNoFileAndNoRow() = runBlocking {
        val urls = listOf("$base/busy.png", "$base/half.png")
        // Both the 503 answer and the truncated body must end without a stored file.
        cache.downloadMissing(urls.map { AssetDto(0, "image", it) }, emptySet())
        // Audio that turns out to be a web page is refused as well, as a source or a listed asset.
        cache.downloadMissing(listOf(AssetDto(0, "audio", "$base/page.mp3")), setOf("$base/page.mp3"))
        cache.downloadMissing(listOf(AssetDto(0, "audio", "$base/page.mp3")), emptySet())
        // Neither directory may hold anything, including partial downloads.
        assertEquals(emptyList<File>(), files())
        for (url in urls + "$base/page.mp3") assertNull(dao.findByUrl(url))
    }

    @Test
    fun evictionDropsLeastRecentlyUsedFirstAndSparesPinned() = runBlocking {
        // Each row records half the budget while its file holds only the small PNG, so the four
        // rows reach twice the limit through their recorded sizes.
        val big = AssetCacheManager.MAX_CACHE_BYTES / 2
        for ((i, name) in listOf("old", "pinned", "mid", "new").withIndex()) {
            val file = cache.fileFor("$base/$name.png", force = false).apply { parentFile!!.mkdirs(); writeBytes(png) }
            // The fifth argument rises with the index: old gets 1000, pinned 1001, mid 1002 and
            // new 1003.
            dao.saveEntry(entity.AssetEntry("$base/$name.png", file.absolutePath, null, big, 1000L + i, ""))
        }
        // This makes "old" the most recently used. Without this call it would be the first one
        // evicted.
        cache.markAccessed("$base/old.png")
        cache.evictUnused(setOf("$base/pinned.png"))
        // 4 × half the budget: two must go. "old" was used last, "pinned" is kept, so "mid" and "new" go.
        assertNotNull(dao.findByUrl("$base/old.png"))
        assertNotNull(dao.findByUrl("$base/pinned.png"))
        assertNull(dao.findByUrl("$base/mid.png"))
        assertNull(dao.findByUrl("$base/new.png"))
        // The evicted entry loses its file as well as its row.
        assertNull(cache.findExistingFile("$base/mid.png"))
    }

    @Test
    fun repairReplacesTheCopyWithAFreshTempDirDownload() = runBlocking {
        val url = "$base/img.png"
        cache.downloadMissing(listOf(AssetDto(0, "image", url)), emptySet())
        // Overwrites the cached copy with 3 bytes, so it no longer matches the download.
        cache.findExistingFile(url)!!.writeBytes(ByteArray(3))
        // Repairs through the manager's own downloader, using its cache directory and mutex
        // registry.
        cache.downloader.repairMissingAsset(url, cache.cacheDir.toString(), cache.mutexRegistry)
        val file = cache.findExistingFile(url)!!
        // The repaired copy sits in assets_temp, not in assets.
        assertEquals(File(context.cacheDir, "assets_temp"), file.parentFile)
        assertEquals(png.size.toLong(), file.length())
        // The count is 2: the first download plus one fresh download for the repair.
        assertEquals(2, hits.get())
        cache.evict(url)
        assertNull(cache.findExistingFile(url))
        assertNull(dao.findByUrl(url))
        // No .tmp file may be left behind by the repair or by the eviction.
        assertFalse(files().any { it.name.endsWith(".tmp") })
    }
}
