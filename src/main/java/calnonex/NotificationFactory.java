/*
 * Static helpers that each wrap one Android platform call for the player service: a notification
 * builder and a low-importance channel sharing one channel id, a foreground-service PendingIntent,
 * JobInfo constraints, VideoView audio focus and ChronoField lookups.
 */
package calnonex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.VideoView;

import id.motions.player.core.PlayerService;

import java.time.temporal.ChronoField;
import java.time.temporal.TemporalField;

public abstract class NotificationFactory {

    public static Notification.Builder newNotificationBuilder(PlayerService service) {
        // Uses the same channel id that createChannel creates, so notifications land on that
        // channel.
        return new Notification.Builder(service, "motions_player_persistent");
    }

    public static NotificationChannel createChannel() {
        // IMPORTANCE_LOW shows notifications without sound.
        return new NotificationChannel(
                "motions_player_persistent",
                "Kiosk Display",
                NotificationManager.IMPORTANCE_LOW
        );
    }

    public static void setChannelDescription(NotificationChannel channel) {
        channel.setDescription("Layanan display aktif");
    }

    public static void hideBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }

    public static PendingIntent foregroundIntent(PlayerService service, Intent intent) {
        // Request code 55120 identifies this PendingIntent; FLAG_UPDATE_CURRENT updates the extras
        // of an existing one with that code, and FLAG_IMMUTABLE stops the receiver changing the
        // intent.
        return PendingIntent.getForegroundService(service, 55120, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static TemporalField dayOfMonthField() {
        return ChronoField.DAY_OF_MONTH;
    }


    public static void setStorageNotLow(JobInfo.Builder jobBuilder, boolean storageNotLow) {
        jobBuilder.setRequiresStorageNotLow(storageNotLow);
    }

    public static void setBatteryNotLow(JobInfo.Builder jobBuilder, boolean batteryNotLow) {
        jobBuilder.setRequiresBatteryNotLow(batteryNotLow);
    }

    public static void disableAudioFocus(VideoView videoView) {
        // With AUDIOFOCUS_NONE the VideoView plays without requesting audio focus, so other audio
        // isn't interrupted.
        videoView.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
    }

    public static TemporalField yearField() {
        return ChronoField.YEAR;
    }

    public static TemporalField monthField() {
        return ChronoField.MONTH_OF_YEAR;
    }

    public static  void noOp() {
    }
}
