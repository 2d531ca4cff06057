/*
 * Creates the app's notification channel. NotificationFactory builds the channel, adds its
 * description and hides its badge before the channel is registered with the system.
 */
package system

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import calnonex.NotificationFactory

/** Notification channels of the app. */
object AppNotifications {
    fun createChannels(context: Context) {
        // Notification channels exist only from API 26, so older systems skip this.
        if (Build.VERSION.SDK_INT < 26) return
        val channel = NotificationFactory.createChannel()
        NotificationFactory.setChannelDescription(channel)
        NotificationFactory.hideBadge(channel)
        context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
    }
}
