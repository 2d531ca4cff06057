/*
 * Hooks the application's activity lifecycle so that every resume and pause of any activity stamps
 * ActivityStamps.lastActivityMillis. The update loop reads that stamp when it checks whether the
 * device is idle. Each call to attach registers one more listener.
 */
package system

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import w1.ActivityStamps

/** Stamps [ActivityStamps.lastActivityMillis] whenever an activity resumes or pauses (update idle test). */
object LifecycleTracker {
    fun attach(app: Application) {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) = stamp()
            override fun onActivityPaused(activity: Activity) = stamp()
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * Uses elapsedRealtime rather than wall time, so the stamp can be compared with the other
     * ActivityStamps values and does not jump when the clock is changed.
     */
    private fun stamp() {
        ActivityStamps.lastActivityMillis = SystemClock.elapsedRealtime()
    }
}
