/*
 * Runs PlayerSyncWorker against a local HttpServer serving the sync endpoint, one PNG and one MP3.
 * An in-memory Room database is placed in DatabaseHolder and a paired device is seeded in
 * preferences. Most tests call doWork directly through hand-built WorkerParameters and check what
 * the sync stored, which media it cached, and which Result it returned for server errors and for a
 * queued unpair. The last test goes through WorkManager to check the periodic unique work.
 * syncStatus and imageHits are the shared knob and counter that the handlers read and update.
 */
package id.motions.player.data.work

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.room.Room
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.assets.AssetCacheManager
import app.db.DatabaseHolder
import app.kiosk.PairedDeviceWriter
import app.kiosk.PairingRepository
import com.sun.net.httpserver.HttpServer
import id.motions.player.data.local.PlayerDatabase
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerSyncWorkerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var server: HttpServer
    private lateinit var base: String
    private lateinit var db: PlayerDatabase
    /**
     * Status the sync handler answers with; anything but 200 gets an empty body.
     */
    private var syncStatus = 200
    /**
     * Atomic because handlers run on the server's threads; it shows whether cached media are
     * fetched again.
     */
    private val imageHits = AtomicInteger()
    /**
     * A real 4×3 PNG encoded by ImageIO, so anything that decodes the cached image gets valid
     * data.
     */
    private val png = ByteArrayOutputStream().also {
        ImageIO.write(BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", it)
    }.toByteArray()

    /**
     * Built on each request from base, so the image URL is absolute on this server's port while
     * the audio source is a bare server path.
     */
    private fun syncBody() = """{"data":{"mosque":{"id":1,"name":"Masjid Uji"},"prayer_settings":{},
        "player_settings":{"audio":{"sources":{"calnonex":"/media/adzan.mp3"}}},
        "assets":[{"id":1,"category":"image","url":"$base/img.png"}]},
        "unchanged":false,"synced_at":"2026-01-05T03:00:00Z","message":""}""".toByteArray()

    @Before
    fun setUp() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/api/v1/player/sync") { ex ->
            if (syncStatus != 200) { ex.sendResponseHeaders(syncStatus, -1); ex.close() } else {
                val body = syncBody()
                ex.responseHeaders.add("Content-Type", "application/json")
                ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
            }
        }
        server.createContext("/img.png") { ex -> imageHits.incrementAndGet(); ex.sendResponseHeaders(200, png.size.toLong()); ex.responseBody.use { it.write(png) } }
        server.createContext("/media/adzan.mp3") { ex ->
            val body = ByteArray(64) { 1 }
            ex.responseHeaders.add("Content-Type", "audio/mpeg"); ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.start()
        base = "http://127.0.0.1:${server.address.port}"
        db = Room.inMemoryDatabaseBuilder(context, PlayerDatabase::class.java).build()
        // The worker reaches the database through this holder, not through a parameter.
        DatabaseHolder.database = db
        seedPairedDevice("$base/api/v1", "T1")
    }

    @After
    fun tearDown() { server.stop(0); db.close() }

    private fun seedPairedDevice(baseUrl: String, token: String) {
        context.getSharedPreferences("motions_settings_flags", Context.MODE_PRIVATE).edit()
            .putString("base_url_mirror", baseUrl).putBoolean("url_known", true).commit()
        // Clearing the repository instance makes the new one read this test's preferences rather
        // than state left by an earlier test.
        PairingRepository.instance = null
        val pairing = PairingRepository(context)
        pairing.requirePreferences()
        // Stores token T1 as the paired device's credential.
        pairing.applyEdit(PairedDeviceWriter(token, false, pairing))
    }

    /**
     * Creates no workers; it only fills a required parameter, since runWorker constructs the
     * worker itself.
     */
    private val noFactory = object : WorkerFactory() {
        override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters) = null
    }

    private fun runWorker(): ListenableWorker.Result = runBlocking {
        // Runs tasks on the calling thread, so doWork completes inside runBlocking with no
        // background executor.
        val direct = Executor { it.run() }
        val params = WorkerParameters(UUID.randomUUID(), Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            direct, Dispatchers.Default, WorkManagerTaskExecutor(direct), noFactory, { _, _, _ -> error("no progress") }, { _, _, _ -> error("no foreground") })
        PlayerSyncWorker(context, params).doWork()
    }

    @Test
    fun deltaSyncStoresTheDataAndCachesItsMedia() {
        assertEquals(ListenableWorker.Result.success(), runWorker())
        assertEquals("Masjid Uji", runBlocking { db.mosqueConfigDao().get() }!!.mosqueName)
        val cache = AssetCacheManager(context, db.assetCacheDao(), okhttp3.OkHttpClient())
        assertNotNull(cache.findExistingFile("$base/img.png"))
        assertNotNull(cache.findExistingFile("$base/media/adzan.mp3"))
        // Only the audio source is recorded in the asset_cache preferences, mapping the server
        // path to the absolute URL built from base.
        assertEquals(mapOf("/media/adzan.mp3" to "$base/media/adzan.mp3"),
            context.getSharedPreferences("asset_cache", Context.MODE_PRIVATE).all)
        runWorker()
        // The second run reuses the cached image, so the image endpoint was hit only once.
        assertEquals(1, imageHits.get())
    }

    @Test
    fun aBusyServerMeansRetryAndAnEndedSessionDoesNot() {
        // 503 gives retry, while 401 gives success so the work is not retried; neither run
        // downloads the image.
        syncStatus = 503
        assertEquals(ListenableWorker.Result.retry(), runWorker())
        syncStatus = 401
        assertEquals(ListenableWorker.Result.success(), runWorker())
        assertEquals(0, imageHits.get())
    }

    @Test
    fun aQueuedUnpairIsSentFirstAndHoldsTheSyncWhileItMustBeRetried() {
        var unpairStatus = 503
        val authorizations = mutableListOf<String?>()
        server.createContext("/api/v1/player/unpair") { ex ->
            authorizations.add(ex.requestHeaders.getFirst("Authorization")); ex.sendResponseHeaders(unpairStatus, -1); ex.close()
        }
        // Queues OLD for unpairing; with the endpoint answering 503, the run returns retry before
        // storing any sync data.
        PairingRepository(context).getStore().applyEdit(true) { it.putString("pending_unpair_tokens", "OLD") }
        assertEquals(ListenableWorker.Result.retry(), runWorker())
        assertEquals(null, runBlocking { db.mosqueConfigDao().get() })
        unpairStatus = 200
        assertEquals(ListenableWorker.Result.success(), runWorker())
        // Each run sends the queued unpair first with the queued token, so two runs give two OLD
        // requests, and the sync proceeds only after the one that succeeds.
        assertEquals(listOf("Bearer OLD", "Bearer OLD"), authorizations)
        assertEquals("Masjid Uji", runBlocking { db.mosqueConfigDao().get() }!!.mosqueName)
    }

    @Test
    fun enqueuedSyncIsOneUniquePeriodicWorkThatRuns() {
        // Default configuration lets WorkManager run the work on its own executors under
        // Robolectric.
        WorkManager.initialize(context, Configuration.Builder().build())
        PlayerSyncWorker.enqueue(context)
        // Enqueued twice under one unique name, yet only one work item exists.
        PlayerSyncWorker.enqueue(context)
        val work = { WorkManager.getInstance(context).getWorkInfosForUniqueWork("motions_player_periodic_sync").get() }
        assertEquals(1, work().size)
        assertNotNull(work()[0].periodicityInfo)
        val end = System.currentTimeMillis() + 20_000
        // Idles the main looper and polls for up to 20 s until the image has been fetched and the
        // work has left RUNNING; periodic work goes back to ENQUEUED after a run.
        while ((imageHits.get() == 0 || work()[0].state == WorkInfo.State.RUNNING) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        assertEquals(1, imageHits.get())
        assertEquals(WorkInfo.State.ENQUEUED, work()[0].state)
    }
}
