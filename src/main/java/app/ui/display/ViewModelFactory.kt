/*
 * Builds a HomeViewModel with the given repository whenever a view model is requested through this
 * factory.
 */
package app.ui.display

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.sync.SyncRepository

/**
 * Factory that passes the repository into [HomeViewModel].
 */
internal class ViewModelFactory(private val repository: SyncRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Whatever modelClass asks for, a HomeViewModel is returned.
        @Suppress("UNCHECKED_CAST")
        return HomeViewModel(repository) as T
    }
}
