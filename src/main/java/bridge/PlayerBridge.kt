package bridge

import android.content.Intent

/** Links background parts to the resumed activity. */
object PlayerBridge {
    /** Set by the resumed MainActivity: starts an activity through it. */
    @Volatile var activityCallback: ((Intent) -> Unit)? = null

    /** An intent waiting for the next resume, when no activity was resumed to start it. */
    @Volatile var pendingIntent: Intent? = null
}
