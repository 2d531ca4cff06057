/*
 * Runs one of three coroutine bodies picked by id, with the four Any? slots cast to different
 * types in each branch, so callers must pass values that match the id they choose. Id 1 gets a
 * (paired, running) pair on the IO dispatcher, syncs the pairing state, starts the player service
 * when paired, sets the loading flag, then sets the fourth flag and enables admin keys. Id 2
 * checks the pairing store again only when two gating flags are on and the device is not yet
 * paired. Id 3 resolves cached paths for assets, drops uncached entries when there is no validated
 * internet, publishes the list and calls a callback when it is empty. Any other id does nothing.
 */
package app.imageloader

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.assets.AssetCacheManager
import app.ui.display.resolveCachedPaths
import id.motions.player.data.network.dto.AssetDto
import id.motions.player.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class ConnectivityCheckTask(
    @JvmField val owner: Any?,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val id: Int,
) : suspend (CoroutineScope) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        when (id) {
            1 -> {
                val activity = owner as MainActivity
                // The IO result is cast to a pair of booleans and read as paired first, then
                // running.
                val (paired, running) = withContext(Dispatchers.IO, BackgroundTask(activity, 3)) as Pair<Boolean, Boolean>
                val pairedState = first as MutableState<Boolean>
                // The pairing state is written only when it differs from the stored value.
                if (paired != MainActivity.isPaired(pairedState)) {
                    MainActivity.setPaired(pairedState, second as MutableIntState, paired)
                }
                if (paired) {
                    activity.startPlayerService()
                }
                // Loading shows only when the device is neither paired nor running. For example,
                // paired=false and running=false gives true, while running=true gives false.
                MainActivity.setShowLoading(third as MutableState<Boolean>, !paired && !running)
                (fourth as MutableState<Boolean>).value = true
                // Admin keys are switched on only after the state updates above have run.
                activity.adminKeysEnabled = true
                return Unit
            }

            2 -> {
                val activity = owner as MainActivity
                val pairedState = third as MutableState<Boolean>
                // Returns early unless both gating flags are true and the device is not already
                // paired.
                if (!(first as State<Boolean>).value || !(second as MutableState<Boolean>).value ||
                    MainActivity.isPaired(pairedState)
                ) {
                    return Unit
                }
                // Any exception from the pairing store counts as not paired.
                val ok = withContext(Dispatchers.IO) { runCatching { activity.pairingStore.isPaired() }.getOrDefault(false) }
                // The state is checked again here because it may have changed while this coroutine
                // was suspended on the IO dispatcher.
                if (ok && !MainActivity.isPaired(pairedState)) {
                    MainActivity.setPaired(pairedState, fourth as MutableIntState, true)
                    activity.startPlayerService()
                }
                return Unit
            }

            3 -> {
                var items: List<Pair<*, *>> = withContext(
                    Dispatchers.IO,
                ) { resolveCachedPaths(first as List<AssetDto>, second as AssetCacheManager) }
                val context = owner as Context
                // Online means the active network reports both INTERNET and VALIDATED. A missing
                // ConnectivityManager, or any exception, counts as online, so the list is only
                // filtered when the check positively fails.
                val hasInternet = runCatching {
                    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                    if (cm != null) {
                        val capabilities = cm.getNetworkCapabilities(cm.activeNetwork)
                        capabilities != null &&
                            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                            capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                    } else {
                        true
                    }
                }.getOrDefault(true)
                // Offline only entries that already have a local file are kept
                if (!hasInternet) {
                    items = items.filter { it.second != null }
                }
                (third as MutableState<List<Pair<*, *>>>).value = items
                // An empty list calls the current callback held in the fourth state. This includes
                // the offline case where nothing was cached.
                if (items.isEmpty()) {
                    (fourth as State<() -> Unit>).value.invoke()
                }
                return Unit
            }

            else -> {}
        }
    }
}
