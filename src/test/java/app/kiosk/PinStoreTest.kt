/*
 * Checks that PinStore, with no keystore available under Robolectric, falls into its fallback
 * state and still gives the default base URL. It also checks that setting a PIN writes a
 * verifiable hash to the mirror prefs and queues it as pending.
 */
package app.kiosk

import android.app.Application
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
class PinStoreTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun settingsStoreFallsBackToPlainPrefsWithoutAKeystore() {
        // Clears the shared instance so the state from an earlier PinStore does not carry over
        // into this test.
        PinStore.instance = null
        val pin = PinStore(context)
        // The base URL is null until getSecurePrefs runs. Afterwards it holds the default.
        assertNull(pin.baseUrl)
        assertNull(pin.getSecurePrefs())
        assertEquals(StoreState.FALLBACK, PinStore.instance!!.state)
        assertEquals("https://api.kiosk.example/api/v1", pin.baseUrl)
        assertTrue(pin.isUrlKnown())

        pin.setPin("5678")
        assertFalse(pin.isPinUnset)
        val mirror = context.getSharedPreferences(PinStoreConfig.MIRROR_PREFS, 0)
        val hash = mirror.getString("pin_hash_mirror", null)!!
        assertTrue(PinHash.verifyPinInConstantTime("5678", hash))
        assertFalse(PinHash.verifyPinInConstantTime("1234", hash))
        // The pending entry is "set:" followed by the same hash.
        assertEquals("set:$hash", mirror.getString("pending_pin", null))
    }
}
