/*
 * Dispatches on kind to one of many unrelated single-argument bodies, each casting the captured
 * target and the incoming arg to the types that branch expects, so a kind paired with the wrong
 * target or arg fails with ClassCastException at its first cast. The branches set the disk cache's
 * journal-error flag, add serial descriptor elements, format descriptor elements, read a PIN with
 * a bounded wait for the secure store, write pending-unpair tokens into a SharedPreferences edit,
 * start a pairing task unless loading, and render collection or map elements without recursing
 * into themselves. Any kind not listed, including negatives, falls to the map-entry branch.
 */
package diskcache

import android.content.SharedPreferences

import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.viewModelScope

import calnonex.AudioController

import effects.DisposeAction

import app.serial.g1_2
import app.serial.h1_2

import j5.q

import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.launch
import kotlinx.serialization.descriptors.SerialDescriptor

import app.kiosk.StoreState
import app.kiosk.PinStore

import app.ui.compose2.PairingUiState.Loading
import app.ui.compose2.PairingViewModel

import tasks.ViewModelTask

import w0.s

import w3.x

import x3.r

class AnnouncementsDisplayUpdate(val target: Any, val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                val cache = target as DiskLruCache
                val e = arg as IOException
                // Only the flag is set; the IOException itself is discarded.
                cache.hasJournalErrors = true
                return x.a
            }
            1 -> {
                val serializer = target as d5.c_2
                val builder = arg as f5.a_2
                f5.a_2.a(builder, "type", g1_2.b)
                // The element's descriptor is named by wrapping the text from serializer.a.c() in
                // "kotlinx.serialization.Polymorphic<...>" and is built with no child descriptors.
                f5.a_2.a(builder, "value", a.a_2.M("kotlinx.serialization.Polymorphic<" + serializer.a.c() + ">", f5.h.d, arrayOf<SerialDescriptor>()))
                return x.a
            }
            2 -> {
                val descriptor = target as SerialDescriptor
                val intValue = arg as Int
                // The result is the two calls joined by ": ", both taking the same index.
                return descriptor.g(intValue) + ": " + descriptor.i(intValue).a()
            }
            3 -> {
                val serializer = target as h1_2
                val builder = arg as f5.a_2
                // Elements are added in the fixed order first, second, third, each using the
                // descriptor of the matching component serializer.
                f5.a_2.a(builder, "first", serializer.a.descriptor)
                f5.a_2.a(builder, "second", serializer.b.descriptor)
                f5.a_2.a(builder, "third", serializer.c.descriptor)
                return x.a
            }
            4 -> {
                val encoder = target as q
                val element = arg as kotlinx.serialization.json.b_2
                encoder.N(r.v0(encoder.a) as String, element)
                return x.a
            }
            5 -> {
                val ref = target as kotlin.jvm.internal.f0_2
                val element = arg as kotlinx.serialization.json.b_2
                ref.a = element
                return x.a
            }
            6 -> {
                val pinStore = target as PinStore
                val longValue = arg as Long
                // One early open attempt is made while the store is OPENING, and any throwable it
                // raises is swallowed.
                if (pinStore.secureStore().state == StoreState.OPENING) {
                    // Failures here are handled by the state checks below.
                    try { pinStore.secureStore().open() } catch (e: Throwable) {}
                }
                var pin = pinStore.readPin()
                // A PIN read on the first try is returned at once, with no waiting.
                if (pin == null) {
                    val store = pinStore.secureStore()
                    // This second open is not inside a try, so its exceptions reach the caller.
                    if (store.state == StoreState.OPENING) { store.open() }
                    if (store.state != StoreState.SECURE) {
                        // The wait lasts at most longValue milliseconds, and a throwable is turned
                        // into a w3.j_2 value rather than thrown.
                        val claimed = try { store.readyLatch.await(longValue, TimeUnit.MILLISECONDS) } catch (e: Throwable) { w3.j_2(e) }
                        // The PIN is read again only if the wait returned true and the store
                        // reached SECURE. For example, with longValue 500 and no release within
                        // 500 ms, await returns false and the result is null.
                        if (claimed !is w3.j_2 && claimed == true && store.state == StoreState.SECURE) {
                            pin = pinStore.readPin()
                        } else {
                            return null
                        }
                    } else {
                        // The store was already SECURE but the first read was null, so one more
                        // read is made, and it can still return null.
                        pin = pinStore.readPin()
                    }
                }
                return pin
            }
            7 -> {
                val tokens = target as ArrayList<String>
                val editor = arg as SharedPreferences.Editor
                // An empty list removes both keys, dropping the attempts count along with the
                // tokens. A non-empty list rewrites only the tokens key and leaves the attempts
                // count as it is.
                if (tokens.isEmpty()) {
                    editor.remove("pending_unpair_tokens")
                    editor.remove("pending_unpair_attempts")
                } else {
                    editor.putString("pending_unpair_tokens", r.u0(tokens, "\n", null, null, null, 62))
                }
                return x.a
            }
            8 -> {
                val tokens = target as List<String>
                val editor = arg as SharedPreferences.Editor
                // Unlike kind 7, this writes the tokens key even for an empty list and never
                // removes the attempts key.
                editor.putString("pending_unpair_tokens", r.u0(tokens, "\n", null, null, null, 62))
                return x.a
            }
            9 -> {
                val other = target as SharedPreferences
                val preferences = arg as SharedPreferences
                // arg is passed as the first argument and target as the second.
                PinStore.copyPreferences(preferences, other)
                return x.a
            }
            10 -> {
                val controller = target as AudioController
                arg as DisposableEffectScope
                // The scope is only cast and not otherwise used.
                return DisposeAction(controller, 2)
            }
            11 -> {
                val viewModel = target as PairingViewModel
                val event = arg as String
                // Events that arrive while the state is Loading are dropped, not queued.
                if (viewModel.state.value !is Loading) {
                    viewModel.viewModelScope.launch(block = ViewModelTask(viewModel, event, null, 9))
                }
                return x.a
            }
            12 -> {
                val source = target as t4.h
                val index = arg as Int
                return source.f(index)
            }
            13 -> {
                val callable = target as w1.p
                arg as f1.a_2
                return callable.call()
            }
            14 -> {
                val holder = target as w0.o_2
                val value = arg as h1.c_2
                holder.g = value
                return x.a
            }
            15 -> {
                val receiver = target as s
                val value = arg as w0.a_2
                return receiver.g(value)
            }
            // The identity check keeps a collection that contains itself from recursing in
            // toString.
            16 -> return if (arg === (target as x3.a_2)) "(this Collection)" else arg.toString()
            else -> {
                val map = target as x3.h
                val entry = arg as Map.Entry<*, *>
                val sb = StringBuilder()
                val k = entry.key
                // The key and the value are each checked by identity, so a map holding itself
                // prints "(this Map)" instead of recursing.
                sb.append(if (k === map) "(this Map)" else k.toString())
                sb.append('=')
                val v = entry.value
                sb.append(if (v === map) "(this Map)" else v.toString())
                return sb.toString()
            }
        }
    }
}
