/*
 * Hides an activity's system bars so a swipe only reveals them for a moment, then pins the app
 * with lock task when device policy permits this package.
 */
package bridge

import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.Context
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/** Kiosk view: system bars hidden (a swipe shows them briefly), lock task when permitted. */
object ImmersiveMode {
    fun enter(activity: Activity) {
        val controller = WindowInsetsControllerCompat(activity.window, activity.window.decorView)
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        controller.hide(WindowInsetsCompat.Type.systemBars())
        // Any exception from the policy lookup or from startLockTask is swallowed, so the bars
        // stay hidden even when pinning fails.
        runCatching {
            val dpm = activity.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
            if (dpm.isLockTaskPermitted(activity.packageName)) activity.startLockTask()
        }
    }
}
