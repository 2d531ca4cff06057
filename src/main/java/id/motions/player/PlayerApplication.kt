package id.motions.player

import android.app.Application
import android.content.Context
import android.os.SystemClock
import android.util.Log

import androidx.room.Room

import bridge.PlayerBridge

import coil.ImageLoader

import db.DatabaseModule

import id.motions.player.core.update.UpdateChecker
import id.motions.player.data.local.PlayerDatabase

import kotlin.concurrent.thread

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import session.SessionBootstrap

import store.PairingStore
import store.SettingsStore
import store.StoreStatus

import system.AppNotifications
import system.CrashRecoveryHandler
import system.LifecycleTracker

import timing.ProcessClock

import updates.UpdateClient
import app.update.UpdateScheduler

class PlayerApplication : Application() {
    lateinit var pairingStore: PairingStore

    lateinit var settingsStore: SettingsStore

    /**
     * Coil: ImageLoader dengan OkHttpClient dari [PlayerBridge.authorizedClient], tanpa crossfade.
     */
    fun createImageLoader(): ImageLoader = ImageLoader.Builder(this)
        .okHttpClient(PlayerBridge.authorizedClient(pairingStore, settingsStore))
        .crossfade(false)
        .build()

    override fun onCreate() {
        super.onCreate()

        val crashPrefs = applicationContext
            .getSharedPreferences("motions_crash_recovery", Context.MODE_PRIVATE)
        // 0 when no crash has been recorded. The elapsed time is then huge, so the counter is
        // reset.
        val lastCrashAt = crashPrefs.getLong("last_crash_ms", 0L)
        // Reset penghitung crash bila crash terakhir lebih dari 3 menit lalu
        if (System.currentTimeMillis() - lastCrashAt > 3 * 60_000L) {
            crashPrefs.edit().putInt("crash_count", 0).apply()
            Log.d("CrashRecovery", "Crash counter di-reset (proses hidup stabil).")
        }
        // The previous handler is passed on so CrashRecoveryHandler can chain to it.
        val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(
            CrashRecoveryHandler(applicationContext, defaultHandler)
        )
        Log.i("CrashRecovery", "CrashRecovery handler terpasang.")

        // Room DB: dibuat sekali (double-checked locking)
        if (DatabaseModule.database == null) {
            synchronized(DatabaseModule) {
                if (DatabaseModule.database == null) {
                    // On a schema change without a migration, all tables are dropped and their
                    // data is lost.
                    DatabaseModule.database = Room
                        .databaseBuilder(applicationContext, PlayerDatabase::class.java, "motions_player.db")
                        .fallbackToDestructiveMigration(dropAllTables = true)
                        .build()
                }
            }
        }
        AppNotifications.createChannels(this)
        LifecycleTracker.attach(this)

        // Read after the possible reset, so a start more than 3 minutes after the last crash sees
        // 0.
        val crashCount = crashPrefs.getInt("crash_count", 0)

        pairingStore = PairingStore(applicationContext)
        settingsStore = SettingsStore(applicationContext)
        SessionBootstrap.init(pairingStore, settingsStore)

        val onUpdateAvailable: () -> Unit = { AppNotifications.showUpdateAvailable(this) }
        // Schedules the update check at most once per process.
        if (UpdateScheduler.started.compareAndSet(false, true)) {
            // Setelah crash berulang, cek update lebih cepat
            val initialDelayMs = if (crashCount >= 2) 15_000L else 120_000L
            val updateChecker = UpdateChecker(applicationContext, onUpdateAvailable)
            val updateClient = UpdateClient(this)
            ProcessClock.updateCheckStartedAt = SystemClock.elapsedRealtime()
            UpdateScheduler.scope.launch {
                delay(initialDelayMs)
                updateChecker.check(updateClient)
            }
        }
        val settings = settingsStore
        if (settings.snapshot.status == StoreStatus.OPENING) {
            // Runs on a daemon thread so onCreate is not blocked and the thread never keeps the
            // process alive.
            thread(isDaemon = true, name = "settings-store-warmup") {
                settings.warmUp()
            }
        }
        val pairing = pairingStore
        val onPairingReady: () -> Unit = { SessionBootstrap.onPairingReady(this) }
        if (pairing.snapshot.status != StoreStatus.OPENING) {
            onPairingReady.invoke()
        } else {
            // In this branch, onPairingReady runs on the warm-up thread, not the main thread.
            thread(isDaemon = true, name = "pairing-store-warmup") {
                pairing.warmUp()
                onPairingReady()
            }
        }
    }
}
