/*
 * Refreshes at once, then every 30 s, or 10 min after sync failure.
 */
package app.ui.display

import kotlinx.coroutines.delay

suspend fun refreshLoop(vm: HomeViewModel) {
    vm.refreshState()
    while (true) {
        delay(if (vm.syncFailed) 600_000L else 30_000L)
        vm.refreshState()
    }
}
