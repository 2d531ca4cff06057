/*
 * Keeps a paired display in contact with the server from a foreground service. onCreate posts the
 * ongoing notification and launches two PlaybackWatchdog coroutines. Both run on an IO scope with
 * a SupervisorJob, so a failing child leaves the other running. startup waits for the PIN store,
 * then loops sendHeartbeat once a minute. Each heartbeat takes a TriggerLog batch and sends it
 * with device info, the simulation report, clock skew and any PIN-reset ack. A reply acks the
 * batch; a failure restores it. Reply data updates ClockSource and may reset the PIN or run a full
 * sync.
 */
package id.motions.player.core

import android.app.Notification
import android.app.Service
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.IBinder
import android.os.SystemClock
import android.util.Log
import app.imageloader.DependencyProvider
import app.kiosk.PinStore
import app.sync.SyncApi
import app.sync.SyncRepository
import calnonex.ClockSource
import calnonex.EventBatch
import calnonex.NotificationFactory
import calnonex.PlaybackWatchdog
import calnonex.ServiceFactory
import calnonex.ServiceIntents
import calnonex.TimeFormat
import calnonex.TriggerLog
import id.motions.player.data.network.dto.DeviceInfo
import id.motions.player.data.network.dto.HeartbeatRequest
import id.motions.player.data.network.dto.HeartbeatResponse
import id.motions.player.data.network.dto.TriggerEventDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.longOrNull
import system.AppNotifications

/**
 * Foreground service that runs while the device is paired: sends the heartbeat (device info,
 * simulation report, trigger-log batch, clock skew, PIN-reset ack), applies the reply, and keeps
 * the heartbeat alive with a watchdog.
 */
class PlayerService : Service() {
    /**
     * Each dependency is built on first use by ServiceFactory with its own index and cast at every
     * use.
     */
    @JvmField val pairingRepositoryLazy: Lazy<Any?> = lazy(ServiceFactory(this, 0))
    @JvmField val syncLazy: Lazy<Any?> = lazy(ServiceFactory(this, 1))
    @JvmField val pinStoreLazy: Lazy<Any?> = lazy(ServiceFactory(this, 3))
    /**
     * Cancelled in onDestroy, which also ends the heartbeat loop and both watchdog coroutines.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var heartbeatJob: Job? = null
    /**
     * Set after the PIN store accepts a reset; every request built while it holds a value carries
     * it.
     */
    @Volatile var pinResetAck: Long? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Called at once in onCreate, since a service started with startForegroundService must
        // enter the foreground promptly.
        startForeground(NOTIFICATION_ID, buildNotification())
        scope.launch { PlaybackWatchdog(this@PlayerService, 0).run() }
        scope.launch { PlaybackWatchdog(this@PlayerService, 1).run() }
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private fun buildNotification(): Notification {
        // From API 26 a notification needs a channel, so the channels are created before the
        // builder; older versions use the channel-less builder.
        val builder = if (Build.VERSION.SDK_INT >= 26) {
            AppNotifications.createChannels(this)
            NotificationFactory.newNotificationBuilder(this)
                .setContentIntent(NotificationFactory.foregroundIntent(this, intentFor(this)))
        } else {
            @Suppress("DEPRECATION") Notification.Builder(this)
        }
        return builder
            .setSmallIcon(android.R.drawable.ic_media_play)
            .setContentTitle("Kiosk Display")
            .setContentText("Layanan display aktif")
            .setOngoing(true)
            .build()
    }

    /** The startup step: the PIN store is opened, then the heartbeat loop starts. */
    suspend fun startup() {
        (pinStoreLazy.value as PinStore).awaitReady()
        startHeartbeatLoop()
    }

    private fun startHeartbeatLoop() {
        // The running job is kept so runWatchdog can tell whether the loop is alive.
        heartbeatJob = scope.launch {
            while (isActive) {
                try {
                    // Exceptions are logged and the loop continues; after a cancellation, isActive
                    // or delay ends it.
                    sendHeartbeat(this@PlayerService)
                } catch (e: Exception) {
                    Log.w("PlayerService", "Heartbeat gagal: ${e.message}")
                }
                // The wait starts after each attempt, so the period is one minute plus the send
                // time.
                delay(HEARTBEAT_INTERVAL_MS)
            }
        }
    }

    fun deviceInfo(): DeviceInfo {
        val dpm = getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        // homeApp is true only when the default HOME activity belongs to this package.
        val home = packageManager.resolveActivity(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), PackageManager.MATCH_DEFAULT_ONLY)
        return DeviceInfo(
            sdk = Build.VERSION.SDK_INT,
            android = Build.VERSION.RELEASE ?: "",
            deviceOwner = dpm.isDeviceOwnerApp(packageName),
            homeApp = home?.activityInfo?.packageName == packageName,
            updateStatus = "",
        )
    }

    /**
     * Posts one heartbeat and applies the reply: the time simulation, the server time, needs_resync
     * and reset_pin. Returns null when the request failed.
     */
    suspend fun sendHeartbeatRequest(request: HeartbeatRequest?): HeartbeatResponse? {
        val api = DependencyProvider(9).invoke() as SyncApi
        // Elapsed-realtime readings around the call let applyServerTime allow for the round trip.
        val startTime = SystemClock.elapsedRealtime()
        val response = api.heartbeat(request ?: HeartbeatRequest())
        val endTime = SystemClock.elapsedRealtime()
        // A non-2xx status or an empty body returns null, which sendBatch treats as failure and
        // restores the batch.
        if (!response.isSuccessful) {
            Log.w("PlayerService", "Heartbeat ditolak server (${response.code()}).")
            return null
        }
        val body = response.body() ?: return null
        val data = body.data
        ClockSource.offer(data.timeSimulation)
        serverTimeMs(data.serverTimeRaw)?.let { ClockSource.applyServerTime(it, startTime, endTime) }
        // The ack is recorded only when the PIN store confirms the reset for that id.
        if (data.resetPin) {
            val id = data.resetPinId
            if ((pinStoreLazy.value as PinStore).resetPin(id)) pinResetAck = id
        }
        // The full sync is awaited here, so this heartbeat returns only after it finishes.
        if (data.needsResync) {
            (syncLazy.value as SyncRepository).fullSync()
        }
        return body
    }

    /** Sends the events still queued, batch after batch, at most [maxBatches] more batches. */
    suspend fun resendQueuedLogs(maxBatches: Int, deviceInfo: DeviceInfo?) {
        // E.g. maxBatches 20 allows at most 20 sends; the queue is checked under its own lock, and
        // the first failed batch ends the loop.
        var left = maxBatches
        while (left-- > 0 && synchronized(TriggerLog.queue) { TriggerLog.queue.isNotEmpty() }) {
            if (!sendBatch(TriggerLog.takeBatch(), deviceInfo)) return
        }
    }

    private suspend fun sendBatch(batch: EventBatch, deviceInfo: DeviceInfo?): Boolean {
        @Suppress("UNCHECKED_CAST")
        val events = (batch.events as List<TriggerEventDto>).takeIf { it.isNotEmpty() }
        val request = HeartbeatRequest(
            deviceInfo = deviceInfo,
            simulation = ClockSource.buildReport(),
            events = events,
            clockSkewS = ClockSource.getLastSyncSeconds(),
            pinResetAck = pinResetAck,
        )
        val reply = try {
            sendHeartbeatRequest(request)
        } catch (e: Exception) {
            Log.w("PlayerService", "Heartbeat gagal: ${e.message}")
            null
        }
        // Null covers thrown exceptions and rejected or empty replies alike; the batch goes back
        // to TriggerLog for a later try.
        if (reply == null) {
            TriggerLog.restoreBatch(batch)
            return false
        }
        TriggerLog.ack(batch)
        return true
    }

    /** Reads server_time as epoch ms, epoch seconds or "yyyy-MM-dd HH:mm:ss" at the mosque's offset. */
    private fun serverTimeMs(raw: JsonElement?): Long? {
        val primitive = raw as? JsonPrimitive ?: return null
        // Values below 100_000_000_000 are taken as seconds: 1_500_000_000 becomes
        // 1_500_000_000_000 ms, while a larger value is already ms.
        primitive.longOrNull?.let { return if (it < 100_000_000_000L) it * 1000L else it }
        if (!primitive.isString) return null
        // Strings are parsed at the mosque's UTC offset; any other primitive yields null, and the
        // server time is then not applied.
        return TimeFormat.parseRelative(primitive.content, 0L, TriggerLog.utcOffsetHours)
    }

    companion object {
        const val NOTIFICATION_ID = 55120
        const val HEARTBEAT_INTERVAL_MS = 60_000L
        const val MAX_RESEND_BATCHES = 20

        fun intentFor(context: Context): Intent = ServiceIntents.intentFor(context)

        /** One heartbeat with the next trigger-log batch; events left in the queue follow at once. */
        @JvmStatic
        suspend fun sendHeartbeat(service: PlayerService): Boolean {
            val info = service.deviceInfo()
            // The first batch is sent even when empty, as the heartbeat itself; on failure,
            // resending is skipped.
            if (!service.sendBatch(TriggerLog.takeBatch(), info)) return false
            service.resendQueuedLogs(MAX_RESEND_BATCHES, info)
            return true
        }

        /** Restarts the heartbeat loop when it is no longer running. */
        @JvmStatic
        suspend fun runWatchdog(service: PlayerService) {
            // A null job counts as not running, so this also starts the loop when startup has not
            // run yet.
            if (service.heartbeatJob?.isActive != true) {
                Log.w("PlayerService", "Watchdog: heartbeat tidak berjalan — dimulai ulang.")
                service.startHeartbeatLoop()
            }
        }
    }
}
