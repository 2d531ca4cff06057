package app.settings2

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.kiosk.PairingRepository
import app.kiosk.PinStore
import app.sync.PairingManager

/**
 * create() ignores modelClass and always returns a SettingsViewModel, so this factory only serves
 * that class. Constructor arguments are passed through unchanged.
 */
class SettingsViewModelFactory(
    private val settingsRepository: PinStore,
    private val pinStore: PairingRepository,
    private val deviceOwnerManager: PairingManager,
    private val context: Context,
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(
        modelClass: Class<T>,
    ): T = SettingsViewModel(
        settings = settingsRepository,
        session = pinStore,
        remoteConfig = deviceOwnerManager,
        context = context,
    ) as T
}
