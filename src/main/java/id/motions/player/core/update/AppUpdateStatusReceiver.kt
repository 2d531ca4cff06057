/*
 * Handles the status broadcast for a committed install session and turns it into update state in
 * UpdateStore. A session that needs the user's confirmation passes the installer's confirmation
 * intent to the activity, or parks it until one is available. Success clears the ready release.
 * Any other status counts as a failure of the ready version, unless the session was abandoned on
 * purpose.
 */
package id.motions.player.core.update

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Build
import androidx.core.content.IntentCompat
import bridge.PlayerBridge
import updater.UpdateStore

/** Receives the result of a committed install session (`id.motions.player.action.INSTALL_STATUS`). */
class AppUpdateStatusReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val store = UpdateStore(context)
        // Reads the name stored with the ready release. If no name was stored, it is empty and the
        // messages read just "v".
        val name = store.prefs.getString("ready_version_name", "") ?: ""
        // A broadcast without a status defaults to STATUS_FAILURE, so it lands in the failure
        // branch.
        when (val status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE)) {
            PackageInstaller.STATUS_PENDING_USER_ACTION -> {
                // Without a confirmation intent there is nothing to show, so the receiver returns
                // and leaves the status and prefs as they were.
                val confirm = IntentCompat.getParcelableExtra(intent, Intent.EXTRA_INTENT, Intent::class.java) ?: return
                confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Without the permission the installer first asks for it; resumeInstall retries
                // soon once it is granted.
                val canInstall = Build.VERSION.SDK_INT < 26 || context.packageManager.canRequestPackageInstalls()
                // Records whether install permission was already held when the prompt appeared.
                store.prefs.edit().putBoolean("prompt_had_install_permission", canInstall).apply()
                val callback = PlayerBridge.activityCallback
                // Launches the confirmation through the registered activity callback. If no
                // callback is registered, it keeps the intent in PlayerBridge.pendingIntent
                // instead.
                if (callback != null) callback(confirm) else PlayerBridge.pendingIntent = confirm
                store.setStatus("v$name menunggu konfirmasi \"Perbarui\" di layar")
            }
            PackageInstaller.STATUS_SUCCESS -> {
                // Drops the ready version code, name and hash, so the installed release is not
                // offered again.
                store.clearReady()
                store.setStatus("v$name terpasang")
            }
            else -> {
                // A session abandoned by handleStalePrompt is not a failure of the release.
                if (status == PackageInstaller.STATUS_FAILURE_ABORTED && store.prefs.getBoolean("timeout_abandon", false)) {
                    // Resets the flag so that only one abort is excused and a later abort counts
                    // as a failure again.
                    store.prefs.edit().putBoolean("timeout_abandon", false).apply()
                    return
                }
                // The failure is charged to the stored ready version code, or to 0 if none is
                // stored. Failing the same code again raises its count, and a different code
                // restarts the count at 1.
                store.markFailed(store.prefs.getInt("ready_version_code", 0))
                val message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE) ?: "status $status"
                store.setStatus("Pemasangan v$name gagal: $message")
            }
        }
    }
}
