/*
 * Runs one of several suspend blocks chosen by kind over the captured first and second values, and
 * no branch reads the receiver argument. Kind 3 loads the pairing and settings stores and returns
 * the paired flag with the skip_reclaim flag. Kind 4 calls the unpair endpoint and maps its status
 * code to a RetryOutcome. Kind 9 runs pairing and writes the result into the view model's UI
 * state. Kind 10 clears repairInProgress after a pause, and every other kind hands second, or the
 * element it holds, to a captured suspend function.
 */
package app.imageloader

import android.content.SharedPreferences
import android.os.SystemClock
import androidx.compose.runtime.State
import androidx.compose.ui.layout.ContentScale
import id.motions.player.MainActivity
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import app.sync.ApiFailure
import app.sync.NetworkFailure
import app.sync.PairingManager
import app.sync.RetryOutcome
import app.sync.SyncApi
import app.sync.SuccessResult
import app.ui.compose2.PairingUiState.Loading
import app.ui.compose2.PairingUiState.Paired
import app.ui.compose2.PairingUiState.Failed
import app.ui.compose2.PairingViewModel
import app.settings2.SettingsUiState
import app.settings2.SettingsViewModel

/**
 * Runs one of several small suspend blocks, selected by [kind], over the two captured values.
 * Blocks 12 and 13 run a suspend block that they are handed.
 */
class BackgroundTask(
    private val first: Any?,
    private val second: Any?,
    private val kind: Int,
) : suspend (Any?) -> Any? {

    /**
     * Leaves first null, so this constructor only suits kinds that never read first, such as 3.
     */
    constructor(second: Any?, kind: Int) : this(null, second, kind)

    /**
     * Each branch casts first and second to the types it expects, so pairing a kind with the wrong
     * values throws ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(receiver: Any?): Any? {
        return when (kind) {
            3 -> {
                val activity = second as MainActivity
                // Failures while loading the stores are ignored.
                try {
                    // The inner catch lets settingsStore still load when opening pairingStore fails.
                    try {
                        activity.pairingStore.requirePreferences()
                    } catch (e: Throwable) {
                    }
                    activity.settingsStore.getSecurePrefs()
                } catch (e: Throwable) {
                }
                // If isPaired throws, the device counts as not paired.
                val paired = runCatching { activity.pairingStore.isPaired() }.getOrDefault(false)
                // This reads the holder the stores just opened, and a missing key gives false.
                val skipReclaim = (activity.pairingStore.preferencesHolder.value as SharedPreferences).getBoolean("skip_reclaim", false)
                Pair(paired, skipReclaim)
            }
            4 -> {
                try {
                    val api = (first as () -> SyncApi).invoke()
                    val code = api.unpairWithToken("Bearer ${second as String}").code()
                    // For example, 204 and 401 both give DONE.
                    if (code in 200 until 300 || code == 401) {
                        return RetryOutcome.DONE
                    }
                    // For example, 404 gives REJECTED, while 429 or 503 falls through to RETRY.
                    if (code != 429 && code < 500) {
                        return RetryOutcome.REJECTED
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // any other failure is retried
                }
                RetryOutcome.RETRY
            }
            9 -> {
                val viewModel = first as PairingViewModel
                val uiState = viewModel.uiState
                // Loading is published before pairDevice suspends, so observers see progress
                // during the call.
                uiState.update { Loading }
                // Trimming keeps surrounding whitespace out of the value passed to pairing.
                val result = viewModel.pairingManager.pairDevice((second as String).trim())
                uiState.update {
                    when (result) {
                        is SuccessResult -> {
                            // The poll job is cancelled only on success, and failures leave it
                            // running.
                            viewModel.pollJob?.cancel()
                            Paired(result.deviceName)
                        }
                        is NetworkFailure -> Failed(result.message)
                        is ApiFailure -> Failed(result.message)
                        else -> throw NoWhenBranchMatchedException()
                    }
                }
                Unit
            }
            10 -> {
                val screenState = second as State<SettingsUiState>
                // The flag is checked once up front, and when it is false the block returns at
                // once without waiting.
                if (!screenState.value.repairInProgress) {
                    return Unit
                }
                // After three seconds the flag is cleared even if it changed meanwhile.
                delay(3000L)
                (first as SettingsViewModel).mutableState.update { it.copy(repairInProgress = false) }
                Unit
            }
            // Kind 12 passes second itself, while the other kinds read the ObjectRef element at
            // call time, so a value set after construction is seen.
            12 -> (first as suspend (Any?) -> Any?).invoke(second)
            else -> (first as suspend (Any?) -> Any?).invoke((second as Ref.ObjectRef<*>).element)
        }
    }
}
