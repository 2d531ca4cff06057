/*
 * Builds PairingViewModel instances for ViewModelProvider, giving each one the pairing manager and
 * context this factory holds.
 */
package app.ui.compose2

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.sync.PairingManager

class PairingViewModelFactory(
    private val pairingManager: PairingManager,
    private val context: Context
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts any supertype of PairingViewModel, such as ViewModel
        // itself; any other class throws.
        if (modelClass.isAssignableFrom(PairingViewModel::class.java)) {
            return PairingViewModel(pairingManager, context) as T
        }
        throw IllegalArgumentException("Failed requirement.")
    }
}
