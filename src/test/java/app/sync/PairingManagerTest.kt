/*
 * Drives PairingManager against a loopback SyncTestServer with real PairingRepository and PinStore
 * objects, and checks what each call sends, returns and leaves in local storage. Each test queues
 * canned answers per path first, so the order of the server.answer calls is the order the
 * responses come back. The manager gets the same ApiClient for every call and a callback that only
 * counts how often it runs. flags() reads the raw preferences behind the pairing store, so the
 * skip_reclaim flag can be checked directly.
 */
package app.sync

import android.app.Application
import android.content.Context
import app.kiosk.PairingRepository
import app.kiosk.StoreState
import app.net.ApiClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PairingManagerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val server = SyncTestServer()
    /**
     * Clears the repository singletons and points the base URL at this server; first is the
     * pairing store and second is the PIN store.
     */
    private val stores = server.stores(context)
    private val pairing = stores.first
    private val api = ApiClient.createApi(pairing, stores.second)
    private var followUps = 0
    /**
     * The fourth argument only increments followUps, so the test can count how often the manager
     * calls it.
     */
    private val manager = PairingManager(context, { api }, pairing, { followUps++ })
    private val paired = """{"data":{"token":"T1","device":{"id":7,"name":"TV Masjid","device_id":"x"}}}"""

    @After
    fun stop() = server.close()

    private fun flags() = pairing.preferencesHolder.value as android.content.SharedPreferences

    @Test
    fun pairingWithACodeStoresTheDeviceAndSurvivesARestart() = runBlocking {
        server.answer("player/pair", 200, paired)
        assertEquals(SuccessResult("TV Masjid"), manager.pairDevice("123456"))
        assertEquals(StoreState.FALLBACK, pairing.getStore().state)
        assertTrue(pairing.state().paired.value)
        // The default is true, so this passes only if pairing wrote skip_reclaim as false rather
        // than leaving it unset.
        assertFalse(flags().getBoolean("skip_reclaim", true))
        assertEquals("POST /api/v1/player/pair", server.requests.single())

        // A second stores() call builds new repositories from what is on disk, as after a process
        // restart, so the token must have been persisted.
        val restarted = server.stores(context).first
        assertTrue(restarted.isPaired())
        assertEquals("T1", restarted.getDeviceToken())
    }

    @Test
    fun pairingErrorsShowTheServersMessageOrAFixedText() = runBlocking {
        server.answer("player/pair", 422, """{"message":"x","errors":{"code":["Kode salah"]}}""")
        server.answer("player/pair", 500, "{}")
        // The 422 body carries both a top-level message and a field error, and the expected text
        // is the field error under errors.code. The 500 with an empty object falls back to a fixed
        // text that includes the status code.
        assertEquals(ApiFailure("Kode salah"), manager.pairDevice("000000"))
        assertEquals(ApiFailure("Kesalahan server (500). Coba lagi."), manager.pairDevice("000000"))
        assertFalse(pairing.isPaired())
    }

    @Test
    fun reclaimAcceptsRejectsOrRetries() = runBlocking {
        server.answer("player/reclaim", 404, "{}")
        server.answer("player/reclaim", 503, "{}")
        server.answer("player/reclaim", 429, "{}")
        server.answer("player/reclaim", 200, paired)
        // The four answers are used in order: 404 rejects, 503 and 429 both ask for a retry, and
        // 200 accepts and stores the token from the body.
        assertEquals(ReclaimOutcome.Rejected, manager.reclaimDevice())
        assertEquals(ReclaimOutcome.Retry, manager.reclaimDevice())
        assertEquals(ReclaimOutcome.Retry, manager.reclaimDevice())
        assertEquals(ReclaimOutcome.Accepted, manager.reclaimDevice())
        assertEquals("T1", pairing.getDeviceToken())
    }

    @Test
    fun queuedUnpairsAreSentWithTheirOwnTokenAndDropped() = runBlocking {
        pairing.load()
        // Pending unpairs are kept as one newline-separated string; two tokens are seeded here,
        // and they use the two answers below in that order.
        pairing.getStore().applyEdit(true) { it.putString("pending_unpair_tokens", "OLD1\nOLD2") }
        server.answer("player/unpair", 200, "")
        server.answer("player/unpair", 503, "")
        assertFalse(manager.processPendingUnpairs())
        // Each queued token is sent as its own bearer, not as the device token. OLD1 is dropped
        // after its 200, while OLD2 stays after the 503 and the attempt counter goes to 1.
        assertEquals(listOf("Bearer OLD1", "Bearer OLD2"), server.authorizations)
        assertEquals(listOf("OLD2"), pairing.getPendingUnpairTokens())
        assertEquals(1, pairing.getStore().prefs!!.getInt("pending_unpair_attempts", 0))

        server.answer("player/unpair", 410, "")
        // A 410 also counts as done, so the queue empties and the call returns true.
        assertTrue(manager.processPendingUnpairs())
        assertTrue(pairing.getPendingUnpairTokens().isEmpty())

        // An unreachable server is a retry as well: the token stays queued.
        pairing.getStore().applyEdit(true) { it.putString("pending_unpair_tokens", "OLD3") }
        server.close()
        assertFalse(manager.processPendingUnpairs())
        assertEquals(listOf("OLD3"), pairing.getPendingUnpairTokens())
    }

    @Test
    fun unpairOnTheServerQueuesNothingInFallbackAndStopsReclaim() = runBlocking {
        server.answer("player/pair", 200, paired)
        manager.pairDevice("123456")
        server.answer("player/unpair", 503, "{}")
        // The 503 makes the call return false, yet the local pairing is still cleared. The old
        // token is not queued for a later unpair, reclaim is switched off and the follow-up
        // callback runs once.
        assertFalse(manager.unpairDevice())
        assertEquals("Bearer T1", server.authorizations.last())
        assertTrue(pairing.getPendingUnpairTokens().isEmpty())
        assertFalse(pairing.isPaired())
        assertNull(pairing.getDeviceToken())
        assertTrue(flags().getBoolean("skip_reclaim", false))
        assertEquals(1, followUps)
    }
}
