/*
 * Runs one of five suspend bodies chosen by label against the captured target: disk-cache cleanup,
 * loading the pairing repository, opening the PIN store's secure store, requesting focus, or
 * logging a constraint change for the target.
 */
package diskcache

import androidx.compose.ui.focus.FocusRequester

import java.io.IOException

import n1.v_2

import app.kiosk.PinStore
import app.kiosk.PairingRepository

import w1.o_2

import w3.x

import z5.a0_2

class CacheCoroutine(val target: Any, val label: Int) : suspend (Any?) -> Any? {

    override suspend fun invoke(scope: Any?): Any? {
        return when (label) {
            0 -> {
                val cache = target as DiskLruCache
                synchronized(cache) {
                    // Cleanup is skipped for a cache that is not initialized or is already closed.
                    if (!cache.initialized || cache.closed) return x.a
                    try { cache.trimToSize() } catch (e: IOException) { cache.mostRecentTrimFailed = true }
                    // Trim and rebuild failures only set flags instead of propagating. The journal
                    // is rewritten only after 2000 or more operations, and a failed rewrite
                    // replaces journalWriter with a new a0_2.
                    try { if (cache.operationsSinceRewrite >= 2000) cache.writeJournal() } catch (e: IOException) { cache.mostRecentRebuildFailed = true; cache.journalWriter = a0_2(z5.f_2()) }
                }
                x.a
            }
            1 -> (target as PairingRepository).load()
            2 -> (target as PinStore).secureStore().open()
            3 -> { (target as FocusRequester).requestFocus(); x.a }
            else -> { v_2.e().a(z1.g_2.a, "Constraints changed for " + target as o_2); x.a }
        }
    }
}
