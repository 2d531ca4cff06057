/*
 * Builds the app's root Compose UI. It picks between settings, a loading screen, the paired
 * display and the pairing flow. Content creates its state holders and passes them to helper
 * objects that run as LaunchedEffect and DisposableEffect bodies, so those helpers read and write
 * the same State instances the branches below observe. Counters key ViewModelScopeOwner instances,
 * so bumping a counter replaces its owner and every ViewModel scoped to it. A hidden corner tap
 * area and a PIN dialog are layered above the content.
 */
package app.main.ui

import app.update.ChannelWaiter
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.imageloader.ConnectivityCheckTask
import app.sync.ReclaimScheduler
import app.ui.display.DisplayHost
import app.ui.display.HomeViewModel
import app.ui.display.LoadingScreen
import app.ui.display.ViewModelFactory
import calnonex.RetryCooldown
import id.motions.player.MainActivity
import app.ui.compose2.PairingScreen
import app.ui.compose2.PairingViewModel
import app.ui.compose2.PairingViewModelFactory
import kiosk.pindialog.PinDialog
import app.settings2.SettingsScreen
import app.settings2.SettingsViewModel
import app.settings2.SettingsViewModelFactory

/**
 * kind selects how an instance renders. 0 wraps a second instance of kind 1 in AppTheme, and any
 * other value renders Content directly, so the themed path nests exactly one unthemed instance.
 */
class MainContent(private val activity: MainActivity, private val kind: Int) {

    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> AppTheme { MainContent(activity, 1)() }
            else -> Content()
        }
    }

    @Composable
    private fun Content() {
        // ready uses plain remember, unlike the saveable flags below. After activity recreation it
        // starts false again, and LoadingScreen shows until a task holding ready sets it. paired,
        // sessionKey, showLoading and refreshKey keep their values across recreation.
        val ready = remember { mutableStateOf(false) }
        val paired = rememberSaveable { mutableStateOf(false) }
        val sessionKey = rememberSaveable { mutableIntStateOf(0) }
        val showLoading = rememberSaveable { mutableStateOf(false) }
        val refreshKey = rememberSaveable { mutableIntStateOf(0) }
        // lastCheckAt is not saved, so it returns to 0 on recreation. The status check and the
        // refresh action share this same holder.
        val lastCheckAt = remember { mutableLongStateOf(0L) }

        // The remember keys are State holders whose identity does not change, so the task is built
        // once per composition. Keying LaunchedEffect on Unit then runs it once, with initialSync
        // itself as the coroutine body.
        val initialSync = remember(activity, paired, sessionKey, showLoading) {
            ConnectivityCheckTask(activity, paired, sessionKey, showLoading, ready, 1)
        }
        LaunchedEffect(Unit, initialSync)

        val pairedFlag = activity.pairingStore.state().paired.collectAsState()
        val statusEffect = remember(pairedFlag, activity) {
            PairingStatusEffect(pairedFlag, ready, activity)
        }
        // The status effect restarts whenever the collected paired flag or ready flips, which
        // cancels any run still in progress.
        LaunchedEffect(pairedFlag.value, ready.value, statusEffect)

        val pairedFlagForSync = activity.pairingStore.state().paired.collectAsState()
        val pairedSync = remember(pairedFlagForSync, paired, activity, sessionKey) {
            ConnectivityCheckTask(activity, pairedFlagForSync, ready, paired, sessionKey, 2)
        }
        // A second collector of the same flow feeds this sync task, which restarts on the same two
        // changes as the status effect.
        LaunchedEffect(pairedFlagForSync.value, ready.value, pairedSync)

        val showPinDialog = remember { mutableStateOf(false) }
        val showSettings = remember { mutableStateOf(false) }
        val settingsSession = remember { mutableIntStateOf(0) }
        val tapCount = remember { mutableIntStateOf(0) }
        val pinCooldown = remember { RetryCooldown() }

        // A new owner is created whenever its session counter changes
        val sessionOwner = remember(sessionKey.intValue) { ViewModelScopeOwner() }
        // DisposableEffect is keyed on the owner. When sessionKey changes and a new owner is
        // remembered, the effect for the previous owner is disposed and a new one starts for the
        // replacement.
        val sessionOwnerEffect = remember(sessionOwner) { OwnerDisposeEffect(sessionOwner, 0) }
        DisposableEffect(sessionOwner, sessionOwnerEffect)

        // Settings uses the same pattern: each settingsSession bump yields a fresh owner, so the
        // settings ViewModel below is created anew.
        val settingsOwner = remember(settingsSession.intValue) { ViewModelScopeOwner() }
        val settingsOwnerEffect = remember(settingsOwner) { OwnerDisposeEffect(settingsOwner, 1) }
        DisposableEffect(settingsOwner, settingsOwnerEffect)

        // The scheduler is built once and never re-keyed. It combines the paired flow with
        // activity checks and actions, and it is passed into the status check.
        val monitor = remember {
            ReclaimScheduler(
                ActivityCheck(activity, 3),
                activity.pairingStore.state().paired,
                ActivitySuspendAction(activity, 0),
                ActivityCheck(activity, 4),
                ActivitySuspendAction(activity, 1)
            )
        }

        val statusCheck = remember(paired, activity, showLoading, monitor, sessionKey) {
            StatusCheckEffect(activity, monitor, ready, paired, showLoading, lastCheckAt, sessionKey)
        }
        // Incrementing refreshKey reruns the status check without any other state changing.
        // Changes to ready or paired also restart it.
        LaunchedEffect(ready.value, refreshKey.intValue, paired.value, statusCheck)

        val settingsRequests = activity.settingsRequests.collectAsState()
        val settingsRequestEffect = remember(settingsRequests) {
            SettingsRequestEffect(settingsRequests, showSettings, ready, showPinDialog)
        }
        // The effect is keyed on the latest collected request, so each distinct value restarts it.
        LaunchedEffect(settingsRequests.value, settingsRequestEffect)

        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Settings takes the whole Box. While it is open, none of the branches below and no
            // corner tap area are composed.
            if (showSettings.value) {
                val settingsFactory = SettingsViewModelFactory(
                    activity.settingsStore,
                    activity.pairingStore,
                    activity.pairingManager,
                    activity.applicationContext
                )
                // The factory is rebuilt on every recomposition, but it is only consulted when
                // settingsOwner holds no SettingsViewModel yet.
                val settingsViewModel = viewModel<SettingsViewModel>(
                    viewModelStoreOwner = settingsOwner,
                    factory = settingsFactory
                )
                val onClose = remember { StateResetAction(showSettings, 0) }
                val onExitKiosk = remember(activity) { KioskTask(activity, showSettings, 1) }
                val onSettingsDone = remember(activity, paired, sessionKey) {
                    SettingsActions(activity, showSettings, paired, sessionKey, 0)
                }
                SettingsScreen(settingsViewModel, onClose, { onExitKiosk() }, onSettingsDone)
            } else {
                // Branch order decides precedence: not ready always shows loading, paired beats
                // showLoading, and pairing shows only when all three are false. For example,
                // ready=true, paired=false and showLoading=true give the second LoadingScreen.
                if (!ready.value) {
                    LoadingScreen()
                } else if (paired.value) {
                    val displayFactory = ViewModelFactory(activity.displayRepository)
                    val displayViewModel = viewModel<HomeViewModel>(
                        viewModelStoreOwner = sessionOwner,
                        factory = displayFactory
                    )
                    val assetRepository = activity.assetRepository
                    // The main display is showing: the update loop reads this heartbeat.
                    LaunchedEffect(Unit) { ChannelWaiter.runHeartbeat() }
                    // RefreshAction receives lastCheckAt and refreshKey, the same holders that the
                    // status check reads and is keyed on.
                    val onRefresh = remember(activity, paired, sessionKey, showLoading, refreshKey) {
                        RefreshAction(activity, lastCheckAt, showLoading, refreshKey, paired, sessionKey)
                    }
                    val onDisplayAction = remember(activity) { ActivityCheck<Unit>(activity, 1) }
                    DisplayHost(displayViewModel, assetRepository, onRefresh, Modifier, onDisplayAction)
                } else if (showLoading.value) {
                    LoadingScreen()
                } else {
                    val pairingFactory = PairingViewModelFactory(
                        activity.pairingManager,
                        activity.applicationContext
                    )
                    // The pairing ViewModel shares sessionOwner with the display ViewModel, so a
                    // sessionKey change discards both.
                    val pairingViewModel = viewModel<PairingViewModel>(
                        viewModelStoreOwner = sessionOwner,
                        factory = pairingFactory
                    )
                    val onPaired = remember(paired, sessionKey, activity) {
                        StateUpdateActions(sessionKey, paired, activity)
                    }
                    PairingScreen(pairingViewModel, onPaired)
                }
                // Invisible tap area in the top end corner
                val cornerTapHandler = remember(activity) { CornerTapHandler(tapCount, showPinDialog, activity) }
                // This box is declared after the content, so it is drawn above it and receives
                // pointer input first within its 60 dp square.
                Box(
                    Modifier
                        .size(60.dp)
                        .align(Alignment.TopEnd)
                        .pointerInput(Unit, cornerTapHandler)
                )
            }
            // The dialog is composed outside the settings check, so it layers over whichever
            // screen is showing, including settings.
            if (showPinDialog.value) {
                val checkPin = remember(activity) { ActivityCallback(activity, 1) }
                val onPinAccepted = remember { StateUpdateActions(showPinDialog, settingsSession, showSettings) }
                val onPinDismissed = remember { KioskTask(0, showPinDialog, tapCount) }
                val isPinStoreReady = remember(activity) { ActivityCheck<Boolean>(activity, 2) }
                PinDialog(checkPin, pinCooldown, onPinAccepted, { onPinDismissed() }, isPinStoreReady)
            }
        }
    }
}
