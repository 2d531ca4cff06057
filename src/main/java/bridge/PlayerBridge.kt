package bridge

import android.content.Intent
import app.kiosk.PairingRepository
import app.kiosk.PinStore
import app.sync.AcceptJsonInterceptor
import app.sync.BearerAuthInterceptor
import okhttp3.OkHttpClient

/**
 * Links background parts to the resumed activity, and builds the authorised HTTP client for
 * images and assets.
 */
object PlayerBridge {
    /** Set by the resumed MainActivity: starts an activity through it. */
    @Volatile var activityCallback: ((Intent) -> Any?)? = null

    /** An intent waiting for the next resume, when no activity was resumed to start it. */
    @Volatile var pendingIntent: Intent? = null

    /** JSON Accept header; Bearer token only towards the configured server host. */
    fun authorizedClient(pairingStore: PairingRepository, settingsStore: PinStore): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(AcceptJsonInterceptor())
            .addInterceptor(BearerAuthInterceptor(pairingStore) { settingsStore.baseUrl ?: "" })
            .build()
}
