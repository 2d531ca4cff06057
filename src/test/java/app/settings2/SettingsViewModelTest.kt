/*
 * Checks SettingsViewModel's PIN validation messages, then runs a full settings session. The
 * session first forces a PIN change, rejects a URL with a non-HTTP scheme, and finally saves a new
 * host. Saving the host appends /api/v1, clears the pairing and finishes the screen.
 */
package app.settings2

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import androidx.work.Configuration
import androidx.work.WorkManager
import app.kiosk.PairingRepository
import app.kiosk.PinStore
import app.sync.PairingManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SettingsViewModelTest {

    @Test
    fun pinRules() {
        // "12a4" fails because it contains a letter, and "123456789" fails because it has 9
        // digits, more than 8.
        assertEquals("PIN harus 4\u20138 digit angka.", SettingsViewModel.validatePin("12a4", "12a4"))
        assertEquals("PIN harus 4\u20138 digit angka.", SettingsViewModel.validatePin("123456789", "123456789"))
        // The default PIN 1234 is refused even though it is four valid digits.
        assertEquals("PIN bawaan 1234 tidak boleh dipakai \u2014 pilih PIN lain.", SettingsViewModel.validatePin("1234", "1234"))
        assertEquals("PIN dan konfirmasi PIN tidak cocok.", SettingsViewModel.validatePin("5678", "5679"))
        // A valid PIN whose confirmation matches gives no error, which is null.
        assertNull(SettingsViewModel.validatePin("5678", "5678"))
    }

    @Test
    fun forcedPinChangeThenNewHostNormalisedAndPairingCleared() {
        val context = RuntimeEnvironment.getApplication()
        // WorkManager throws if it is initialised twice in a process, so a second attempt is
        // ignored.
        runCatching { WorkManager.initialize(context, Configuration.Builder().build()) }
        val settings = PinStore(context)
        settings.store.openBlocking()
        val pairing = PairingRepository(context)
        // commit writes synchronously, so the view model sees a paired device as soon as it is
        // built.
        pairing.requirePreferences().edit().putBoolean("is_paired", true).putString("device_token", "tok").commit()
        // The server factory throws, so the flow must finish without any network call.
        val vm = SettingsViewModel(settings, pairing, PairingManager(context, { error("no server") }, pairing, {}), context)
        // A fresh store still forces a PIN change.
        assertTrue(vm.state.value.mustChangePin)

        vm.onPinChange("5678")
        vm.onPinConfirmChange("5678")
        vm.save()
        assertFalse(vm.state.value.mustChangePin)
        assertTrue(vm.state.value.saveSuccess)

        // The ftp scheme is rejected and reported as an error on the base URL.
        vm.onBaseUrlChange("ftp://10.0.0.5")
        vm.save()
        assertNotNull(vm.state.value.baseUrlError)

        vm.onBaseUrlChange("http://10.0.0.5:8000/")
        vm.save()
        // Runs the work posted to the main looper so that the save completes before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("http://10.0.0.5:8000/api/v1", settings.baseUrl)
        assertEquals("http://10.0.0.5:8000/api/v1", vm.state.value.activeBaseUrl)
        // Changing the host removes the existing pairing.
        assertFalse(pairing.isPaired())
        assertTrue(vm.finished.value)
    }
}
