/*
 * Runs HomeViewModel on a SyncRepository that talks to a loopback SyncTestServer. A first
 * successful full sync must produce a ReadyState that has the mosque name and is not stale. A
 * later failed refresh must mark the state stale while the old data stays. Both full-sync answers
 * are queued before the view model exists.
 */
package app.ui.display

import androidx.room.Room
import app.net.ApiClient
import app.sync.SyncRepository
import app.sync.SyncTestServer
import id.motions.player.data.local.PlayerDatabase
import java.util.Date
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** HomeViewModel on a real repository: the server's data reaches the display, and its freshness shows. */
@RunWith(RobolectricTestRunner::class)
class HomeViewModelSyncTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = SyncTestServer()
    private val db = Room.inMemoryDatabaseBuilder(context, PlayerDatabase::class.java).build()

    @After
    fun stop() {
        db.close()
        server.close()
    }

    @Test
    fun aSyncFillsTheDisplayAndAFailedOneMarksItStale() {
        val (pairing, pins) = server.stores(context)
        // Pairs by writing the token directly, so no pairing request is made.
        pairing.applyEdit { it.putString("device_token", "T1").putBoolean("is_paired", true) }
        server.answer("player/full-sync", 200, """{"data":{"mosque":{"id":1,"name":"Masjid Uji","latitude":-6.2,"longitude":106.8,
            "timezone":"Asia/Jakarta"},"prayer_settings":{},"player_settings":{}},"synced_at":"S1"}""")
        server.answer("player/full-sync", 500, "{}")
        val api = ApiClient.createApi(pairing, pins)
        // Nothing here starts a sync; the loop waits for the view model to reach ReadyState on its
        // own, which uses the 200 answer.
        val vm = HomeViewModel(SyncRepository({ api }, pairing, db.mosqueConfigDao(), { true }))
        var waited = 0
        // Waits for up to 200 rounds of 25 ms, about five seconds, idling the main looper each
        // time.
        while (vm.uiState.value !is ReadyState && waited++ < 200) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(25)
        }
        val ready = vm.uiState.value as ReadyState
        assertEquals("Masjid Uji", ready.mosqueName)
        assertFalse(ready.isStale)

        // This refresh gets the queued 500, and the rebuild with the kept data then recomputes the
        // state with isStale set.
        runBlocking { vm.refreshState() }
        vm.rebuildUiState(vm.syncData!!, Date(), advanceRotation = false)
        assertTrue((vm.uiState.value as ReadyState).isStale)
    }
}
