package app.ui.display


suspend fun PlaybackRetryCoroutine(fromPulled: Boolean, vm: HomeViewModel) {
    // Cache-clearing failures are swallowed so the refresh below still runs.
    runCatching {
        val repository = vm.repository
        // Write transaction (not read-only) on the repository's database
        repository.localStore.clear()
    }
    if (fromPulled == true) {
        vm.refreshState()
    }
}
