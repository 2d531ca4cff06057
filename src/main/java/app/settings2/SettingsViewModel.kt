/*
 * Holds the settings screen's state in one MutableStateFlow and exposes it read-only, along with
 * two one-shot flags. `refresh` runs from `init` and rebuilds the device, pairing and update
 * fields from storage; each field edit clears that field's error. `save` follows one of two paths.
 * If the default PIN is still set, it only validates and stores a new PIN. Otherwise it validates
 * the URL and an optional PIN, writes the normalized URL under `PinStore.lock`, then compares old
 * and new hosts to decide whether to drop the pairing, stop sync and launch a follow-up coroutine.
 */
package app.settings2

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.WorkManager
import app.kiosk.PairingRepository
import app.kiosk.PinStore
import app.kiosk.SettingsMigrator
import app.kiosk.StoreState
import app.sync.PairingManager
import app.sync.SyncHolderManager
import app.update.UpdateState
import app.util.DeviceGuard
import id.motions.player.BuildConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * State holder for the settings screen: server URL, PIN, pairing state and
 * device details, exposed as a single [SettingsUiState].
 */
class SettingsViewModel(
    val settings: PinStore,
    val session: PairingRepository,
    val pairingManager: PairingManager,
    val context: Context,
) : ViewModel() {

    /**
     * Only this class writes the mutable flows; the screen observes the read-only `state`,
     * `finished` and `exitKioskRequested` views.
     */
    val mutableState = MutableStateFlow(SettingsUiState())
    val state: StateFlow<SettingsUiState> = mutableState.asStateFlow()

    val mutableFinished = MutableStateFlow(false)
    val finished: StateFlow<Boolean> = mutableFinished.asStateFlow()

    val mutableExitKioskRequested = MutableStateFlow(false)
    val exitKioskRequested: StateFlow<Boolean> = mutableExitKioskRequested.asStateFlow()

    companion object {
        /** Memvalidasi PIN baru: harus lolos [SettingsMigrator.isValidPin], bukan
         *  "1234", dan cocok dengan konfirmasi. Mengembalikan pesan error
         *  untuk field PIN, atau null bila valid. */
        @JvmStatic
        fun validatePin(pin: String, confirm: String): String? {
            // The format check runs first, so a badly formed PIN gets the format message even if
            // it also fails the other checks.
            if (!SettingsMigrator.isValidPin(pin)) {
                return "PIN harus 4\u20138 digit angka."
            }
            // For example, pin "1234" with confirm "1234" skips this block and gets the
            // default-PIN message, while "5678" with "5679" gets the mismatch message.
            if (SettingsMigrator.isValidPin(pin) && pin != "1234") {
                if (pin != confirm) {
                    return "PIN dan konfirmasi PIN tidak cocok."
                }
                return null
            }
            return "PIN bawaan 1234 tidak boleh dipakai \u2014 pilih PIN lain."
        }
    }

    init {
        // The state is filled before the update poll starts, so the first status the poll sees
        // sits on a populated state.
        refresh()
        // The poll runs in viewModelScope, so it is cancelled when the ViewModel is cleared.
        viewModelScope.launch { pollUpdateStatus() }
    }

    fun refresh() {
        // With no stored URL, the same fallback URL is used that `save` uses for its old-URL
        // comparison.
        val url = settings.baseUrl ?: "https://server.example/api/v1"
        // A null ID or any exception from the content resolver both show as "N/A".
        val androidId = try {
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "N/A"
        } catch (_: Exception) { "N/A" }

        // If reading device info fails, the home-app and device-owner flags both default to false.
        val deviceInfo = runCatching { DeviceGuard.readDeviceInfo(context) }.getOrNull()
        val isHome = deviceInfo?.homeApp ?: false
        val isDeviceOwner = deviceInfo?.deviceOwner ?: false

        // MutableStateFlow.update may rerun this lambda on concurrent writes, so the preference
        // reads inside it may happen more than once.
        mutableState.update {
            val updatePrefs = context.applicationContext
                .getSharedPreferences("motions_app_update", Context.MODE_PRIVATE)
            it.copy(
                baseUrlField = url,
                baseUrlCleartextWarning = url.startsWith("http://"),
                activeBaseUrl = url,
                deviceId = androidId,
                appVersion = BuildConfig.VERSION_NAME,
                isPaired = session.isPaired(),
                deviceName = session.requirePreferences().getString("device_name", null),
                updateStatus = updatePrefs.getString("last_status", "Belum pernah memeriksa pembaruan") ?: "",
                mustChangePin = settings.isPinUnset,
                autoStartBlocked = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                    !isHome && !isDeviceOwner,
                isHomeApp = isHome,
                isDeviceOwner = isDeviceOwner,
            )
        }
    }

    /**
     * Each edit clears its own error and `saveSuccess`, so an old message or success mark does not
     * stay after the user types.
     */
    fun onBaseUrlChange(value: String) {
        mutableState.update { it.copy(baseUrlField = value, baseUrlError = null, saveSuccess = false) }
    }

    /**
     * The PIN and confirmation fields share one `pinError`, so editing either one clears it.
     */
    fun onPinChange(value: String) {
        mutableState.update { it.copy(pinField = value, pinError = null, saveSuccess = false) }
    }

    fun onPinConfirmChange(value: String) {
        mutableState.update { it.copy(pinConfirmField = value, pinError = null, saveSuccess = false) }
    }

    /** Wakes the update loop; the status text follows it through [pollUpdateStatus]. */
    fun requestUpdateNow() {
        mutableState.update { it.copy(updateRequested = true) }
        // trySend does not suspend; if the channel cannot take the value, the wake-up is dropped
        // without an exception.
        UpdateState.wakeChannel.trySend(Unit)
    }

    fun requestRepair() {
        mutableState.update { it.copy(showRepairConfirm = true) }
    }

    fun confirmRepair() {
        mutableState.update { it.copy(repairInProgress = true) }
        viewModelScope.launch { performRepair() }
    }

    /** The flag is handed to the exit-kiosk callback of the screen. */
    fun requestExitKiosk() {
        mutableExitKioskRequested.value = true
    }

    fun openHomeSettings() {
        runCatching {
            // FLAG_ACTIVITY_NEW_TASK is needed because the context is not guaranteed to be an
            // Activity; runCatching swallows a launch failure, such as no handler for the action.
            context.startActivity(Intent(Settings.ACTION_HOME_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    fun cancelRepair() {
        mutableState.update { it.copy(showRepairConfirm = false) }
    }

    fun save() {
        // The success mark is cleared first, so a failed validation never leaves a success mark
        // from an earlier save.
        mutableState.update { it.copy(saveSuccess = false) }

        // Reads a single snapshot of the fields; later updates in this method do not change these
        // local values.
        val state = mutableState.value
        val pin = state.pinField.trim()
        val pinConfirm = state.pinConfirmField.trim()

        if (state.mustChangePin) {
            // PIN bawaan masih dipakai: path ini hanya menyimpan PIN baru.
            val pinError = validatePin(pin, pinConfirm)
            if (pinError != null) {
                mutableState.update { it.copy(pinError = pinError) }
                return
            }
            settings.setPin(pin)
            // `mustChangePin` is read back from the store after `setPin`, so the screen leaves
            // this path only once the store reports a PIN.
            mutableState.update { it.copy(
                pinField = "",
                pinConfirmField = "",
                pinError = null,
                saveSuccess = true,
                mustChangePin = settings.isPinUnset,
            ) }
            return
        }

        var hasError = false
        val cleanUrl = state.baseUrlField.trim()
        val isUrlValid = SettingsMigrator.isValidUrl(cleanUrl)
        if (!isUrlValid) {
            mutableState.update { it.copy(baseUrlError = "URL tidak valid. Contoh: http://192.168.1.10:8000") }
            hasError = true
        }
        // PIN baru opsional di path ini, tetapi bila diisi tetap divalidasi penuh.
        if (pin.isNotEmpty() || pinConfirm.isNotEmpty()) {
            val pinError = validatePin(pin, pinConfirm)
            if (pinError != null) {
                mutableState.update { it.copy(pinError = pinError) }
                hasError = true
            }
        }
        // Both checks run before this return, so the URL and PIN errors can appear together.
        if (hasError) return

        // Read before anything is written, so the later comparison sees the URL in effect before
        // this save.
        val oldUrlForTokenGate = settings.baseUrl ?: "https://server.example/api/v1"
        if (!SettingsMigrator.isValidUrl(cleanUrl)) {
            error("URL tidak valid: harus dimulai dengan http:// atau https://")
            return
        }
        // Trailing slashes are dropped and the API path appended when missing.
        var normalized = cleanUrl.trim().trimEnd('/')
        if (!normalized.endsWith("/api/v1")) {
            normalized += "/api/v1"
        }
        // The secure write and the plain mirror are made inside one lock on PinStore.lock, and
        // `commit` writes synchronously before the lock is released.
        synchronized(PinStore.lock) {
            val securePrefs = settings.getSecurePrefs()
            if (securePrefs != null) {
                val editor = securePrefs.edit()
                editor.putString("base_url", normalized)
                editor.commit()
                // The plain mirror gets the same value, and the pending and legacy keys are
                // removed so only the mirrored URL remains in plain storage.
                val mirrorEditor = settings.plainPrefs().edit()
                mirrorEditor.putString("base_url_mirror", normalized)
                mirrorEditor.remove("pending_base_url")
                mirrorEditor.remove("legacy_base_url")
                mirrorEditor.commit()
            } else {
                // Outside FALLBACK mode nothing is written and the save ends with the message as
                // storageError.
                if (settings.store.mode != StoreState.FALLBACK) {
                    mutableState.update { it.copy(storageError = "Penyimpanan aman belum siap, coba lagi sebentar.") }
                    return
                }
                // Secure storage unavailable: keep the URL as pending in plain storage.
                val editor = settings.plainPrefs().edit()
                editor.putString("base_url_mirror", normalized)
                // The pending entry stores the URL with a "set:" prefix beside the plain mirror,
                // and `retrySecureStore` runs after the commit.
                editor.putString("pending_base_url", "set:" + normalized)
                editor.putBoolean("url_known", true)
                editor.remove("legacy_base_url")
                editor.commit()
                settings.retrySecureStore()
            }
        }

        // The new URL is read back from the store rather than taken from `normalized`, so the
        // comparison uses whatever the store now reports.
        val newBaseUrl = settings.baseUrl ?: "https://server.example/api/v1"
        val sameUrl = newBaseUrl == oldUrlForTokenGate
        var hostChanged = false
        if (!sameUrl) {
            // If either URL fails to parse, the host counts as changed; different URLs with equal
            // parsed endpoints keep the pairing.
            val oldHost = SettingsMigrator.parseEndpoint(oldUrlForTokenGate)
            val newHost = if (oldHost != null) SettingsMigrator.parseEndpoint(newBaseUrl) else null
            val sameHost = oldHost != null && newHost != null && oldHost == newHost
            hostChanged = !sameHost
        }

        // The pairing belongs to the old host: stop periodic sync and drop the session.
        val unpair = hostChanged && session.isPaired()
        if (unpair) {
            WorkManager.getInstance(context).cancelUniqueWork("motions_player_periodic_sync")
            PairingRepository.clearPairing(session, false, 0)
        }
        if (hostChanged) {
            // Any failure from `resetPending` is ignored, so the rest of the save still runs.
            try {
                session.resetPending()
            } catch (_: Throwable) {}
        }
        // A non-empty PIN here has already passed `validatePin` above, because any failure
        // returned early.
        if (pin.isNotEmpty()) {
            settings.setPin(pin)
        }
        if (!sameUrl) {
            // The sync holder is refreshed only when the URL changed and a holder currently
            // exists.
            if (SyncHolderManager.current != null) {
                SyncHolderManager.instance.refresh()
            }
        }

        mutableState.update { it.copy(
            baseUrlField = newBaseUrl,
            pinField = "",
            pinConfirmField = "",
            baseUrlError = null,
            pinError = null,
            saveSuccess = true,
            activeBaseUrl = newBaseUrl,
            isPaired = session.isPaired(),
            mustChangePin = settings.isPinUnset,
        ) }

        // Unpairing launches `saveAndFinish`, a host change without a pairing launches
        // `saveSettings`, and an unchanged host launches nothing.
        if (unpair) {
            viewModelScope.launch { saveAndFinish() }
        } else if (hostChanged) {
            viewModelScope.launch { saveSettings() }
        }
    }
}
