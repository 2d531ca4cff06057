/*
 * Checks how AppUpdateStatusReceiver handles installer status broadcasts, calling onReceive
 * directly under Robolectric. The first test sends the same pending-user-action status twice. With
 * no activity callback, the confirm prompt is parked in PlayerBridge.pendingIntent; with a
 * callback, the prompt is handed to it and nothing is parked. The second test seeds the update
 * preferences and sends aborted statuses: the first, with no message, leaves failure_count at 0;
 * the second raises it to 1 and records a status line.
 */
package id.motions.player.core.update

import android.content.Intent
import android.content.pm.PackageInstaller
import bridge.PlayerBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppUpdateStatusReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun installerPromptGoesToResumedActivityOrWaits() {
        val prompt = Intent("android.content.pm.action.CONFIRM_INSTALL")
        val status = Intent(app, AppUpdateStatusReceiver::class.java)
            .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
            .putExtra(Intent.EXTRA_INTENT, prompt)
        // PlayerBridge is global state, so the callback is cleared to force the no-activity branch
        // whatever earlier tests left behind.
        PlayerBridge.activityCallback = null
        AppUpdateStatusReceiver().onReceive(app, status)
        assertEquals(prompt.action, PlayerBridge.pendingIntent?.action)

        // Resetting the parked intent lets the null check below prove that the second delivery
        // parked nothing.
        PlayerBridge.pendingIntent = null
        var launched: Intent? = null
        PlayerBridge.activityCallback = { launched = it }
        AppUpdateStatusReceiver().onReceive(app, status)
        assertEquals(prompt.action, launched?.action)
        assertSame(null, PlayerBridge.pendingIntent)
        // Cleared so the global callback does not leak into later tests in the same JVM.
        PlayerBridge.activityCallback = null
    }

    @Test
    fun failedInstallIsCountedUnlessTheStalePromptWasAbandoned() {
        val prefs = app.getSharedPreferences("motions_app_update", 0)
        prefs.edit().putInt("ready_version_code", 2).putString("ready_version_name", "0.3.2")
            .putBoolean("timeout_abandon", true).apply()
        val aborted = Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_ABORTED)
        AppUpdateStatusReceiver().onReceive(app, aborted)
        assertEquals(0, prefs.getInt("failure_count", 0))

        // Intent(aborted) copies the extras, so only the added status message differs; last_status
        // joins the stored version name 0.3.2 with this message.
        AppUpdateStatusReceiver().onReceive(app, Intent(aborted).putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "dibatalkan"))
        assertEquals(1, prefs.getInt("failure_count", 0))
        assertEquals("Pemasangan v0.3.2 gagal: dibatalkan", prefs.getString("last_status", null))
    }
}
