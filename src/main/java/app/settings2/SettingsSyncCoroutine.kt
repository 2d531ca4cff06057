package app.settings2

import android.content.Context
import androidx.work.WorkManager
import app.sync.SyncHolderManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

/**
 * Pasang ulang perangkat: hentikan sinkronisasi berkala, lalu lepaskan pasangan.
 */
internal suspend fun SettingsViewModel.performRepair() {
    // Periodic sync is cancelled first and stays cancelled even when unpair fails below.
    WorkManager.getInstance(context).cancelUniqueWork("motions_player_periodic_sync")
    try {
        pairingManager.unpairDevice()
    } catch (e: IllegalStateException) {
        // On failure the confirm dialog stays open and isPaired is left as it was, so repair can
        // be retried.
        mutableState.update { current ->
            current.copy(
                repairInProgress = false,
                storageError = "Penyimpanan perangkat gagal \u2014 pasang ulang belum selesai, coba lagi."
            )
        }
        return
    }
    mutableState.update { current ->
        current.copy(
            showRepairConfirm = false,
            isPaired = false,
            repairInProgress = false,
            storageError = null
        )
    }
    // Finish is signalled only after the state shows the device unpaired.
    mutableFinished.value = true
}

/**
 * Coroutine untuk sinkronisasi status update.
 * Mengambil status update dari SharedPreferences dan memperbarui UI.
 * Dijeda 2 detik setiap siklus.
 */
internal suspend fun SettingsViewModel.pollUpdateStatus() {
    // Runs until the calling coroutine is cancelled; delay is where cancellation takes effect.
    while (true) {
        // Jeda 2 detik antara siklus
        delay(2_000L)

        // Ambil status update dari storage
        val status = run {
            val prefs = context.applicationContext
                .getSharedPreferences("motions_app_update", Context.MODE_PRIVATE)
            // The default text shows until a status has been stored.
            prefs.getString("last_status", "Belum pernah memeriksa pembaruan") ?: ""
        }
        
        // Update state dengan status terbaru
        mutableState.update { current ->
            if (current.updateStatus != status) current.copy(updateStatus = status)
            else current
        }
    }
}

/**
 * Simpan setelan, lalu tandai layar selesai.
 */
internal suspend fun SettingsViewModel.saveAndFinish() {
    // mutableFinished is set only if dropping the queue and rebuilding the API succeed. An
    // IllegalStateException keeps the screen open with storageError set.
    try {
        session.resetPending()
        SyncHolderManager.instance.refresh()
        mutableFinished.value = true
    } catch (e: IllegalStateException) {
        mutableState.update { current ->
            current.copy(storageError = "Penyimpanan perangkat gagal \u2014 setelan belum tersimpan, coba lagi.")
        }
    }
}

/**
 * Simpan setelan tanpa menutup layar.
 */
internal suspend fun SettingsViewModel.saveSettings() {
    try {
        session.resetPending()
        SyncHolderManager.instance.refresh()
    } catch (e: IllegalStateException) {
        mutableState.update { current ->
            current.copy(storageError = "Penyimpanan perangkat gagal \u2014 setelan belum tersimpan, coba lagi.")
        }
    }
}
