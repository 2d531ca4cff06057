/*
 * Sets up process-wide state before any activity runs. It installs a crash handler with a crash
 * counter, builds the one Room database kept in DatabaseHolder, creates the pairing and settings
 * stores and starts a background update loop. It also supplies Coil's image loader and
 * WorkManager's configuration. MainActivity later reads pairingStore, settingsStore and
 * DatabaseHolder.database, and fails if the database is still null. Background sync is queued only
 * once the pairing store is ready and reports a paired device.
 */
package id.motions.player

import android.app.Application
import android.content.Context
import android.os.SystemClock
import android.util.Log

import androidx.room.Room
import androidx.work.Configuration

import app.db.DatabaseHolder
import app.kiosk.PairingRepository
import app.kiosk.PinStore
import app.kiosk.StoreState
import app.main.ui.KioskTask
import app.sync.SyncHolderManager
import app.update.UpdateErrorReporter
import app.update.UpdateState
import app.update.runUpdateLoop

import bridge.PlayerBridge

import calnonex.ClockSource
import calnonex.TriggerLog

import coil.ImageLoader
import coil.ImageLoaderFactory

import id.motions.player.core.update.AppUpdater
import id.motions.player.data.local.PlayerDatabase
import id.motions.player.data.work.PlayerSyncWorker

import kotlin.concurrent.thread

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import system.AppNotifications
import system.CrashRecoveryHandler
import system.LifecycleTracker

import timing.ProcessClock

class PlayerApplication : Application(), ImageLoaderFactory, Configuration.Provider {
    /** WorkManager starts on first use with this configuration (PlayerSyncWorker). */
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    /**
     * Both stores are assigned in onCreate; newImageLoader and MainActivity read them, so reading
     * either one earlier throws UninitializedPropertyAccessException.
     */
    lateinit var pairingStore: PairingRepository

    lateinit var settingsStore: PinStore

    /**
     * Coil: ImageLoader dengan OkHttpClient dari [PlayerBridge.authorizedClient], tanpa crossfade.
     */
    override fun newImageLoader(): ImageLoader = ImageLoader.Builder(this)
        .okHttpClient(PlayerBridge.authorizedClient(pairingStore, settingsStore))
        .crossfade(false)
        .build()

    override fun onCreate() {
        super.onCreate()

        val crashPrefs = applicationContext
            .getSharedPreferences("motions_crash_recovery", Context.MODE_PRIVATE)
        // A missing key reads as 0, which counts as long ago. For example, a restart 2 minutes
        // after a crash keeps the count, while a restart after 4 minutes resets it.
        val lastCrashAt = crashPrefs.getLong("last_crash_ms", 0L)
        // Reset penghitung crash bila crash terakhir lebih dari 3 menit lalu
        if (System.currentTimeMillis() - lastCrashAt > 3 * 60_000L) {
            crashPrefs.edit().putInt("crash_count", 0).apply()
            Log.d("CrashRecovery", "Crash counter di-reset (proses hidup stabil).")
        }
        // The previous handler is captured before it is replaced and handed to
        // CrashRecoveryHandler.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(
            CrashRecoveryHandler(applicationContext, defaultHandler)
        )
        Log.i("CrashRecovery", "CrashRecovery handler terpasang.")

        // Room DB: dibuat sekali (double-checked locking)
        if (DatabaseHolder.database == null) {
            // The null check is repeated inside the lock because another thread may have built the
            // database while this one waited.
            synchronized(DatabaseHolder.INSTANCE) {
                if (DatabaseHolder.database == null) {
                    // With no migration for a schema change, every table is dropped and recreated
                    // rather than the open failing.
                    DatabaseHolder.database = Room
                        .databaseBuilder(applicationContext, PlayerDatabase::class.java, "motions_player.db")
                        .fallbackToDestructiveMigration(dropAllTables = true)
                        .build()
                }
            }
        }
        AppNotifications.createChannels(this)
        LifecycleTracker.attach(this)

        // This read comes after the possible reset, so a crash older than 3 minutes yields 0 here.
        val crashCount = crashPrefs.getInt("crash_count", 0)

        pairingStore = PairingRepository(applicationContext)
        settingsStore = PinStore(applicationContext)
        SyncHolderManager.instance.init(pairingStore, settingsStore)
        ClockSource.restore(this)
        TriggerLog.restore(this)

        // Only the caller that flips running from false to true starts the loop, so a second
        // onCreate in the same process adds no loop.
        if (UpdateState.running.compareAndSet(false, true)) {
            // Setelah crash berulang, cek update lebih cepat
            val initialDelayMs = if (crashCount >= 2) 15_000L else 120_000L
            val updateChecker = AppUpdater(applicationContext) { settingsStore.baseUrl }
            ProcessClock.updateCheckStartedAt = SystemClock.elapsedRealtime()
            UpdateState.scope.launch {
                runUpdateLoop(UpdateErrorReporter(updateChecker), initialDelayMs, updateChecker)
            }
        }
        val settings = settingsStore
        if (settings.store.mode == StoreState.OPENING) {
            // The secure prefs are read on a daemon thread, off the main thread, and that thread
            // does not keep the process alive.
            thread(isDaemon = true, name = "settings-store-warmup") {
                settings.getSecurePrefs()
            }
        }
        val pairing = pairingStore
        val onPairingReady: () -> Unit = { if (pairing.isPaired()) PlayerSyncWorker.enqueue(this) }
        // A store that is ready is checked at once. Otherwise KioskTask runs on a daemon thread
        // with the same callback, which enqueues sync only if the device is paired.
        if (pairing.store.state != StoreState.OPENING) {
            onPairingReady.invoke()
        } else {
            thread(isDaemon = true, name = "pairing-store-warmup") {
                KioskTask(5, pairing, onPairingReady).invoke()
            }
        }
    }
}
