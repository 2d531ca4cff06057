package id.motions.player

import android.content.Intent
import android.os.Bundle
import id.motions.player.data.work.PlayerSyncWorker
import android.os.SystemClock
import android.util.Log
import android.view.KeyEvent
import android.view.WindowManager

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat

import app.assets.AssetCacheManager
import app.db.DatabaseHolder
import app.imageloader.DependencyProvider
import app.kiosk.PairingRepository
import app.kiosk.PinStore
import app.main.ui.ActivityCallback
import app.main.ui.MainContent
import app.sync.PairingManager
import app.sync.SyncApi
import app.sync.SyncRepository

import bridge.ImmersiveMode
import bridge.PlayerBridge

import calnonex.KeyResult

import id.motions.player.core.PlayerService

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow

import system.KeyPressTracker

/**
 * Aktivitas utama [id.motions.player].
 *
 *  - [startPlayerService]: mulai [PlayerService] sebagai foreground service.
 *  - Inisialisasi store, DAO dari Room DB ([id.motions.player.data.local.PlayerDatabase]) dan repository di sini.
 */
class MainActivity : ComponentActivity() {

    // ── Saat false, semua event tombol diteruskan tanpa diproses ──
    @Volatile var adminKeysEnabled: Boolean = false

    var tickCount: Int = 0
    var lastTickAt: Long? = null

    val settingsRequests = MutableStateFlow(0)

    // ── KeyPressTracker — mengelola lifecycle tekan/tahan/lepas tombol remote TV ──────────────
    //   OK/Enter ditahan 5 detik atau MENU dilepas → settingsRequests naik
    //   tap singkat OK/Enter → event DOWN yang ditahan diputar ulang
    val keyPressTracker = KeyPressTracker().apply {
        // -1 means no OK/Enter press is being tracked. The checks below treat any value below 0 as
        // "no press".
        downTimeMs = -1L
    }

    // ── pendingKeyEvent — simpan key event dari ACTION_DOWN untuk replay saat tap singkat ────
    var pendingKeyEvent: KeyEvent? = null

    /**
     * Events are handled here only while adminKeysEnabled is true. MENU is always consumed and
     * raises settingsRequests on an uncanceled UP. OK/Enter DOWN is held until UP decides between a tap
     * and a long press. Every other key goes to the default dispatch.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (!adminKeysEnabled) {
            return super.dispatchKeyEvent(event)
        }

        val tracker = keyPressTracker
        val keyCode = event.keyCode
        val eventAction = event.action
        val repeatCount = event.repeatCount
        val eventTimeMs = event.eventTime
        val isCanceled = event.isCanceled

        val action = if (keyCode == KeyEvent.KEYCODE_MENU) {
            KeyAction(openAdmin = eventAction == KeyEvent.ACTION_UP && !isCanceled, consume = true)
        } else if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER &&
            keyCode != KeyEvent.KEYCODE_ENTER &&
            keyCode != KeyEvent.KEYCODE_NUMPAD_ENTER
        ) {
            KeyAction(openAdmin = false, consume = false)
        } else if (eventAction == KeyEvent.ACTION_DOWN) {
            // Only the first DOWN starts timing. Auto-repeat DOWNs with repeatCount > 0 keep the
            // original start time.
            if (repeatCount == 0) {
                // Awal tekan: catat waktu, tahan event DOWN
                tracker.downTimeMs = eventTimeMs
                tracker.longPressHandled = false
                KeyAction(openAdmin = false, consume = true, holdDown = true)
            } else {
                val downTimeMs = tracker.downTimeMs
                // Fires at most once per press. For example, a DOWN at eventTime 1000 and a repeat
                // at 6000 gives 6000 - 1000 = 5000, so the long press fires. Later repeats see
                // longPressHandled and stay consumed.
                if (!tracker.longPressHandled && downTimeMs >= 0L && eventTimeMs - downTimeMs >= 5000L) {
                    // Ditahan 5 detik
                    tracker.longPressHandled = true
                    KeyAction(openAdmin = true, consume = true)
                } else {
                    KeyAction(openAdmin = false, consume = true)
                }
            }
        } else if (eventAction == KeyEvent.ACTION_UP) {
            // Read both values before the reset, so the next press always starts with no tracked
            // press.
            val wasLongPress = tracker.longPressHandled
            val wasTracked = tracker.downTimeMs >= 0L
            tracker.downTimeMs = -1L
            tracker.longPressHandled = false
            // After a long press the UP is swallowed too, so no click reaches the UI.
            if (wasLongPress) {
                KeyAction(openAdmin = false, consume = true)
            } else if (isCanceled) {
                KeyAction(openAdmin = false, consume = true)
            } else if (wasTracked) {
                KeyAction(openAdmin = false, consume = false, replayDown = true)
            } else {
                // An UP with no tracked DOWN, such as one whose DOWN arrived while adminKeysEnabled
                // was false, passes through unchanged.
                KeyAction(openAdmin = false, consume = false)
            }
        } else {
            KeyAction(openAdmin = false, consume = false)
        }

        if (action.holdDown) {
            // A copy of the DOWN is kept for replay on a short tap.
            pendingKeyEvent = KeyEvent(event)
        }

        if (action.openAdmin) {
            // Dropping the held DOWN stops a later UP from replaying it as a click.
            pendingKeyEvent = null
            settingsRequests.value++
        }

        if (action.replayDown) {
            // The held DOWN goes first, then the UP. The UP's result is returned.
            pendingKeyEvent?.let { super.dispatchKeyEvent(it) }
            pendingKeyEvent = null
            return super.dispatchKeyEvent(event)
        }

        if (action.consume) return true
        return super.dispatchKeyEvent(event)
    }

    /** KeyResult's default-argument form: bit 4 clears holdDown, bit 8 clears replayDown. */
    private fun KeyAction(openAdmin: Boolean, consume: Boolean, holdDown: Boolean = false, replayDown: Boolean = false) =
        KeyResult((if (holdDown) 0 else 4) or (if (replayDown) 0 else 8), openAdmin, consume)

    // ── PlayerService — mulai sebagai foreground service ─────────────────────────────────────
    fun startPlayerService() {
        // Paired now: the background sync (delta sync and media downloads) runs from here on.
        PlayerSyncWorker.enqueue(applicationContext)
        // A failed start is only logged, so onCreate still completes.
        runCatching {
            ContextCompat.startForegroundService(applicationContext, PlayerService.intentFor(applicationContext))
        }.onFailure { throwable ->
            Log.w("MainActivity", "PlayerService gagal dimulai: ${throwable.message}")
        }
    }

    // ── Instance store — diisi di onCreate ─────────────────────────────
    lateinit var pairingStore: PairingRepository
    lateinit var settingsStore: PinStore
    lateinit var pairingManager: PairingManager
    lateinit var displayRepository: SyncRepository
    lateinit var assetRepository: AssetCacheManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Cegah layar tidur otomatis
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        enableEdgeToEdge()

        val playerApplication = application as PlayerApplication
        pairingStore      = playerApplication.pairingStore
        settingsStore     = playerApplication.settingsStore

        @Suppress("UNCHECKED_CAST")
        pairingManager = PairingManager(
            applicationContext,
            DependencyProvider(5) as () -> SyncApi,
            pairingStore,
            {},
        )

        // ── Room DB ──────────────────────────────────────────────────────────
        @Suppress("UNCHECKED_CAST")
        displayRepository = SyncRepository(
            DependencyProvider(9) as () -> SyncApi,
            pairingStore,
            (DatabaseHolder.database
                ?: error("DatabaseModule belum diinisialisasi. Panggil init() dari Application.")).mosqueConfigDao(),
            { settingsStore.isUrlKnown() },
        )

        // Throws if PlayerApplication.onCreate has not created the database. That method runs
        // before any activity onCreate.
        assetRepository = AssetCacheManager(
            applicationContext,
            (DatabaseHolder.database
                ?: error("DatabaseModule belum diinisialisasi. Panggil init() dari Application.")).assetCacheDao(),
            PlayerBridge.authorizedClient(pairingStore, settingsStore),
        )
        // ── Compose content ───────────────────────────────────────────────────────
        setContent {
            MainContent(this, 0)()
        }
    }

    companion object {
        fun isPaired(paired: MutableState<Boolean>): Boolean = paired.value

        fun setPaired(paired: MutableState<Boolean>, sessionKey: MutableIntState, value: Boolean) {
            var current by paired
            // Ubah flag hanya bila berbeda, dan hitung setiap perubahan
            if (current != value) {
                current = value
                sessionKey.intValue++
            }
        }

        fun setShowLoading(showLoading: MutableState<Boolean>, value: Boolean) {
            showLoading.value = value
        }
    }
    override fun onPause() {
        // Cleared before pausing, so PlayerBridge never starts activities through a paused
        // activity.
        PlayerBridge.activityCallback = null
        super.onPause()
    }
    override fun onResume() {
        super.onResume()
        ImmersiveMode.enter(this)
        PlayerBridge.activityCallback = ActivityCallback(this, 0)
        // Cleared before launching, so a pending intent is launched at most once. A failed launch
        // is ignored.
        val intentToLaunch = PlayerBridge.pendingIntent
        PlayerBridge.pendingIntent = null
        intentToLaunch?.let {
            runCatching { startActivity(it) }
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // Immersive mode is re-entered on every focus gain, as well as in onResume.
            ImmersiveMode.enter(this)
        }
    }
}
