/*
 * Runs SyncRepository against a loopback SyncTestServer and a Room database. It covers full-sync
 * decoding and caching, delta sync with since, how HTTP errors map to results, and the host check
 * of BearerAuthInterceptor. pair() writes the token straight into the pairing store, so no pairing
 * request is made. Each test reads its answers in the order they were queued for each path.
 */
package app.sync

import android.app.Application
import androidx.room.Room
import app.net.ApiClient
import id.motions.player.data.local.PlayerDatabase
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SyncRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = SyncTestServer()
    private val stores = server.stores(context)
    private val pairing = stores.first
    /**
     * This is an on-disk database named s.db, not an in-memory one, and it is closed after each
     * test.
     */
    private val db = Room.databaseBuilder(context, PlayerDatabase::class.java, "s.db").build()
    private val api = ApiClient.createApi(pairing, stores.second)
    /**
     * The last argument reads the PIN store's url_known flag, which stores() sets to true.
     */
    private val repo = SyncRepository({ api }, pairing, db.mosqueConfigDao(), { stores.second.isUrlKnown() })

    /**
     * The body mixes numbers given as strings, keys the DTOs do not have and a nested object
     * inside adjustments. The assertions below expect the strings to be read as values, the object
     * under x to be dropped and the unknown keys to be ignored.
     */
    private val full = """{"data":{"mosque":{"id":3,"name":"Masjid Raya","latitude":-6.2,"longitude":106.8,"timezone":"Asia/Jakarta","extra":1},
        "prayer_settings":{"calculation_method":"MWL","adjustments":{"fajr":2,"isha":"1","x":{}},"iqama_intervals":{"fajr":"10"}},
        "prayer_overrides":[{"override_date":"2025-01-31","fajr":"04:30"}],"marquees":[{"id":1,"text":"Selamat datang"}],
        "player_settings":{"audio":{"sources":{"calnonex":"/media/a.mp3"}},"layout":{"intervals":{"main":"45"}},"friday_layout":null},
        "assets":[{"id":1,"url":"http://srv/a.jpg"}],"duty_today":[{"person_name":"Ahmad"}],
        "finance_summary":{"total_balance":5,"funds":[{"name":"Kas","balance":5}]}},"synced_at":"S1"}"""

    @After
    fun stop() {
        db.close()
        server.close()
    }

    private fun pair() = pairing.applyEdit { it.putString("device_token", "T1").putBoolean("is_paired", true) }

    @Test
    fun fullSyncDecodesTheBodyAndCachesItInRoom() = runBlocking {
        pair()
        server.answer("player/full-sync", 200, full)
        val data = (repo.fullSync() as SyncSuccess).data
        assertEquals("Masjid Raya", data.mosque.mosqueName)
        // isha arrives as the string "1" and fajr as the number 2; both come out as strings, and x
        // is absent.
        assertEquals(mapOf("fajr" to "2", "isha" to "1"), data.prayerSettings.adjustments)
        assertEquals(45, data.playerSettings.layout.intervals.mainInterval)
        assertEquals("/media/a.mp3", data.playerSettings.audio.sources.calnonex)
        assertEquals("Kas", data.financeSummary!!.funds.single().name)
        assertEquals(listOf("Bearer T1"), server.authorizations)
        assertEquals("GET /api/v1/player/full-sync", server.requests.single())

        val cached = db.mosqueConfigDao().get()!!
        assertEquals("S1", cached.syncedAt)
        // The cached row decodes back to an equal object, so the Room round trip loses nothing the
        // DTO keeps.
        assertEquals(data, EntityMapper.decode(cached))
    }

    @Test
    fun deltaSyncSendsSinceAndKeepsTheCacheWhenUnchanged() = runBlocking {
        pair()
        server.answer("player/full-sync", 200, full)
        repo.fullSync()
        server.answer("player/sync", 200, """{"unchanged":true,"synced_at":"S2"}""")
        server.answer("player/sync", 200, """{"unchanged":false,"synced_at":"S2"}""")
        // unchanged true yields SyncCached, while unchanged false with no data yields
        // ParseFailure.
        assertEquals(SyncCached, repo.deltaSync())
        assertTrue(repo.deltaSync() is ParseFailure)
        // The since value S1 comes from the cached row, and the cache still holds S1 after both
        // deltas even though the server answered S2.
        assertEquals("GET /api/v1/player/sync?since=S1", server.requests[1])
        assertEquals("S1", db.mosqueConfigDao().get()!!.syncedAt)
    }

    @Test
    fun unauthorizedClearsThePairingAndOtherErrorsKeepIt() = runBlocking {
        pair()
        server.answer("player/full-sync", 500, "{}")
        server.answer("player/full-sync", 200, "{\"data\":{}}")
        server.answer("player/full-sync", 401, "{}")
        // A 500 is a transport failure with the status in its text, and a 200 with an empty data
        // object fails to parse. Neither touches the stored token, while the 401 below clears both
        // the token and the paired flag.
        assertEquals(TransportFailure("Kesalahan server (500)."), repo.fullSync())
        assertTrue(repo.fullSync() is ParseFailure)
        assertEquals("T1", pairing.getDeviceToken())
        assertEquals(SyncUnpaired, repo.fullSync())
        assertNull(pairing.getDeviceToken())
        assertEquals(false, pairing.state().paired.value)
    }

    @Test
    fun unreadableCachedRowFailsToDecode() = runBlocking {
        pair()
        server.answer("player/full-sync", 200, full)
        repo.fullSync()
        // Corrupting only the marquees column is enough to make decode throw.
        val broken = db.mosqueConfigDao().get()!!.copy(marqueesJson = "{not json")
        assertTrue(runCatching { EntityMapper.decode(broken) }.isFailure)
    }

    @Test
    fun bearerGoesOnlyToTheConfiguredHost() {
        pair()
        val client = OkHttpClient.Builder()
            .addInterceptor(BearerAuthInterceptor(pairing) { "http://127.0.0.1:${server.port}/api/v1" }).build()
        client.newCall(Request.Builder().url("http://127.0.0.1:${server.port}/a.jpg").build()).execute().close()
        client.newCall(Request.Builder().url("http://localhost:${server.port}/a.jpg").build()).execute().close()
        assertEquals(listOf("Bearer T1", null), server.authorizations)
    }
}
