/*
 * Sends ACTION_BOOT_COMPLETED to the application and idles the main looper so the declared
 * receiver runs. It then checks that the next started activity is MainActivity. assertEquals on
 * flags requires exactly NEW_TASK and SINGLE_TOP, so any extra flag fails.
 */
package id.motions.player.core

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import id.motions.player.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BootReceiverTest {
    @Test
    fun bootBroadcastStartsMainActivity() {
        val app = RuntimeEnvironment.getApplication()
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity is null if nothing was started, and the component access below then
        // throws.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ComponentName(app, MainActivity::class.java), started.component)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP, started.flags)
    }
}
