package app.ui.display

import database.runDatabaseWork

suspend fun PlaybackRetryCoroutine(fromPulled: Boolean, vm: HomeViewModel) {
    // Cache-clearing failures are swallowed so the refresh below still runs.
    runCatching {
        val repository = vm.repository
        // Write transaction (not read-only) on the repository's database
        runDatabaseWork(repository.dao.db, false, true) { connection -> clearCache(connection) }
    }
    if (fromPulled == true) {
        vm.refreshState()
    }
}
