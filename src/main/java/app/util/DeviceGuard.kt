/*
 * Builds a DeviceInfo snapshot from system services and the app's own preferences. It records the
 * SDK level, the release string, device-owner status and whether the default Home activity belongs
 * to this package.
 */
package app.util

import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import id.motions.player.data.network.dto.DeviceInfo

/** Reads whether this app is device owner and the default Home app, with the last update status. */
object DeviceGuard {
    fun readDeviceInfo(context: Context): DeviceInfo {
        val policy = context.getSystemService(DevicePolicyManager::class.java)
        val home = context.packageManager.resolveActivity(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
            PackageManager.MATCH_DEFAULT_ONLY,
        )
        // Missing values fall back to false or an empty string, so a null policy service, an
        // unresolved Home intent or an unset status leaves no null field.
        return DeviceInfo(
            sdk = Build.VERSION.SDK_INT,
            android = Build.VERSION.RELEASE ?: "",
            deviceOwner = policy?.isDeviceOwnerApp(context.packageName) == true,
            homeApp = home?.activityInfo?.packageName == context.packageName,
            updateStatus = context.getSharedPreferences("motions_app_update", Context.MODE_PRIVATE)
                .getString("last_status", null) ?: "",
        )
    }
}
