/*
 * Reads PlayerDeviceAdminReceiver's declaration from the package manager: it must require
 * BIND_DEVICE_ADMIN and carry android.app.device_admin meta-data. The test then sends
 * ACTION_DEVICE_ADMIN_ENABLED directly to that component and looks for the receiver's log line
 * under tag PlayerDeviceAdmin.
 */
package id.motions.player.core

import android.app.admin.DeviceAdminReceiver
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PlayerDeviceAdminReceiverTest {
    @Test
    fun enablingDeviceAdminReachesTheDeclaredReceiver() {
        val app = RuntimeEnvironment.getApplication()
        val admin = ComponentName(app, PlayerDeviceAdminReceiver::class.java)
        val info = app.packageManager.getReceiverInfo(admin, PackageManager.GET_META_DATA)
        assertEquals("android.permission.BIND_DEVICE_ADMIN", info.permission)
        // getInt returns 0 when the key is absent, so a nonzero value means the meta-data points
        // at a resource.
        assertTrue(info.metaData.getInt("android.app.device_admin") != 0)

        app.sendBroadcast(Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin))
        shadowOf(Looper.getMainLooper()).idle()
        // The message must match exactly, package name included, for any() to find it.
        assertTrue(ShadowLog.getLogsForTag("PlayerDeviceAdmin").any {
            it.msg == "Device admin diaktifkan untuk paket: id.motions.player"
        })
    }
}
