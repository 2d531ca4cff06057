package app.main.ui

import android.content.Context
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.SystemClock
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import app.kiosk.SettingSource
import app.sync.PairingOutcome
import app.sync.ReclaimScheduler
import id.motions.player.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The effects and actions MainContent wires together (the UI tree's state machine).

/** Owns the ViewModels of one session of a screen; MainContent clears it when the session ends. */
class ViewModelScopeOwner : ViewModelStoreOwner {
    override val viewModelStore = ViewModelStore()
}

/** Clears [owner]'s ViewModels when it leaves the composition (kind 0: session, 1: settings). */
class OwnerDisposeEffect(private val owner: ViewModelScopeOwner, private val kind: Int) :
    (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult =
        scope.onDispose { owner.viewModelStore.clear() }
}

/** While the UI is ready and the store says paired, the player service runs. */
class PairingStatusEffect(
    private val pairedFlag: State<Boolean>,
    private val ready: State<Boolean>,
    private val activity: MainActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (ready.value && pairedFlag.value) activity.startPlayerService()
    }
}

/**
 * Reclaim at start: while the UI is ready, unpaired and showing the loading screen, [monitor]
 * retries with backoff until the server pairs the device again (display) or refuses it, or reclaim
 * is skipped (pairing screen). A restart within 5 s of the last attempt waits out the rest.
 */
class StatusCheckEffect(
    private val activity: MainActivity,
    private val monitor: ReclaimScheduler,
    private val ready: State<Boolean>,
    private val paired: MutableState<Boolean>,
    private val showLoading: MutableState<Boolean>,
    private val lastCheckAt: MutableLongState,
    private val sessionKey: MutableIntState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!ready.value || paired.value || !showLoading.value) return
        val sinceLast = SystemClock.elapsedRealtime() - lastCheckAt.longValue
        val initialDelay = if (lastCheckAt.longValue == 0L) 0L else (5_000L - sinceLast).coerceIn(0L, 5_000L)
        val outcome = monitor.runWithBackoff(initialDelay) { lastCheckAt.longValue = SystemClock.elapsedRealtime() }
        if (outcome == PairingOutcome.PAIRED) {
            MainActivity.setPaired(paired, sessionKey, true)
            activity.startPlayerService()
        } else {
            MainActivity.setShowLoading(showLoading, false)
        }
    }
}

/** A request for settings (MENU, OK held, corner taps) opens the PIN dialog once the UI is ready. */
class SettingsRequestEffect(
    private val requests: State<Int>,
    private val showSettings: State<Boolean>,
    private val ready: State<Boolean>,
    private val showPinDialog: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (requests.value > 0 && ready.value && !showSettings.value) showPinDialog.value = true
    }
}

/** Five taps in the hidden corner open the PIN dialog once keys are handled. */
class CornerTapHandler(
    private val tapCount: MutableIntState,
    private val showPinDialog: MutableState<Boolean>,
    private val activity: MainActivity,
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        scope.detectTapGestures {
            tapCount.intValue++
            if (tapCount.intValue >= 5 && activity.adminKeysEnabled) {
                tapCount.intValue = 0
                showPinDialog.value = true
            }
        }
    }
}

/** kind 0: is the device paired in the store; kind 1: reclaim it on the server. */
class ActivitySuspendAction<T>(private val activity: MainActivity, private val kind: Int) : suspend () -> T {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(): T = withContext(Dispatchers.IO) {
        when (kind) {
            0 -> runCatching { activity.pairingStore.isPaired() }.getOrDefault(false)
            else -> activity.pairingManager.reclaimDevice()
        }
    } as T
}

/**
 * kind 1: the display's audio finished (nothing for the activity to do); 2: is the PIN store
 * readable; 3: is a validated network up; 4: should reclaim be skipped (skip_reclaim).
 */
class ActivityCheck<T>(private val activity: MainActivity, private val kind: Int) : () -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (kind) {
        1 -> Unit
        2 -> activity.settingsStore.readSource("pin_known") != SettingSource.UNKNOWN
        3 -> runCatching {
            val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }.getOrDefault(false)
        else -> runCatching {
            (activity.pairingStore.preferencesHolder.value as SharedPreferences).getBoolean("skip_reclaim", false)
        }.getOrDefault(false)
    } as T
}

/** Closes settings. */
class StateResetAction(private val showSettings: MutableState<Boolean>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        showSettings.value = false
    }
}

/** Settings finished: close them, and show pairing when they left the device unpaired. */
class SettingsActions(
    private val activity: MainActivity,
    private val showSettings: MutableState<Boolean>,
    private val paired: MutableState<Boolean>,
    private val sessionKey: MutableIntState,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        showSettings.value = false
        if (!runCatching { activity.pairingStore.isPaired() }.getOrDefault(false)) {
            MainActivity.setPaired(paired, sessionKey, false)
        }
    }
}

/** The server ended the session: leave the display for reclaim (or pairing when reclaim is off). */
class RefreshAction(
    private val activity: MainActivity,
    private val lastCheckAt: MutableLongState,
    private val showLoading: MutableState<Boolean>,
    private val refreshKey: MutableIntState,
    private val paired: MutableState<Boolean>,
    private val sessionKey: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        MainActivity.setPaired(paired, sessionKey, false)
        showLoading.value = !runCatching {
            (activity.pairingStore.preferencesHolder.value as SharedPreferences).getBoolean("skip_reclaim", false)
        }.getOrDefault(false)
        lastCheckAt.longValue = 0L
        refreshKey.intValue++
    }
}

/**
 * (sessionKey, paired, activity): paired on the pairing screen, show the display.
 * (showPinDialog, settingsSession, showSettings): PIN accepted, open a fresh settings session.
 */
class StateUpdateActions private constructor(
    private val flag: MutableState<Boolean>,
    private val counter: MutableIntState,
    private val showSettings: MutableState<Boolean>?,
    private val activity: MainActivity?,
) : () -> Unit {
    constructor(sessionKey: MutableIntState, paired: MutableState<Boolean>, activity: MainActivity) :
        this(paired, sessionKey, null, activity)

    constructor(showPinDialog: MutableState<Boolean>, settingsSession: MutableIntState, showSettings: MutableState<Boolean>) :
        this(showPinDialog, settingsSession, showSettings, null)

    override fun invoke() {
        if (activity != null) {
            MainActivity.setPaired(flag, counter, true)
            activity.startPlayerService()
        } else {
            flag.value = false
            counter.intValue++
            showSettings!!.value = true
        }
    }
}
