package app.ui.display


suspend fun clearCacheAndRefresh(refresh: Boolean, vm: HomeViewModel) {
    // Cache-clearing failures are swallowed so the refresh below still runs.
    runCatching {
        // Write transaction (not read-only) on the repository's database
        vm.repository.localStore.clear()
    }
    if (refresh) {
        vm.refreshState()
    }
}
