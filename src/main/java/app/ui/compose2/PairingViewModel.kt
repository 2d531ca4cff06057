package app.ui.compose2

import android.content.Context
import androidx.lifecycle.ViewModel
import app.sync.PairingManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/** States of the pairing screen; [Failed] carries the message of a failed attempt. */
sealed class PairingUiState {
    object Idle : PairingUiState()
    object Loading : PairingUiState()
    data class Failed(val message: String) : PairingUiState()
    data class Paired(val deviceName: String) : PairingUiState()
}

/** Holds the pairing screen state; a submitted code runs as BackgroundTask kind 9. */
class PairingViewModel(val pairingManager: PairingManager, val context: Context) : ViewModel() {
    val uiState = MutableStateFlow<PairingUiState>(PairingUiState.Idle)
    val state: StateFlow<PairingUiState> get() = uiState
    var pollJob: Job? = null

    fun clearError() {
        uiState.update { if (it is PairingUiState.Failed) PairingUiState.Idle else it }
    }
}
