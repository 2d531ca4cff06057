/*
 * Builds a SettingsViewModel from the given PIN store, pairing repository, pairing manager and
 * context, returning it for whichever ViewModel class the provider requests.
 */
package app.settings2

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.kiosk.PairingRepository
import app.kiosk.PinStore
import app.sync.PairingManager

class SettingsViewModelFactory(
    private val pinStore: PinStore,
    private val pairingRepository: PairingRepository,
    private val pairingManager: PairingManager,
    private val context: Context,
) : ViewModelProvider.Factory {

    /**
     * Maps pinStore to the settings parameter and pairingRepository to session, whose resetPending
     * the save functions call.
     */
    override fun <T : ViewModel> create(
        modelClass: Class<T>,
    ): T = SettingsViewModel(
        settings = pinStore,
        session = pairingRepository,
        pairingManager = pairingManager,
        context = context,
    ) as T
}
