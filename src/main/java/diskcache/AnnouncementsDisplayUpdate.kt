package diskcache

import android.content.SharedPreferences

import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.viewModelScope

import calnonex.AudioController

import effects.DisposeAction

import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.launch
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.buildSerialDescriptor

import app.kiosk.StoreState
import app.kiosk.PinStore

import app.ui.compose2.PairingInProgress
import app.ui.compose2.PairingViewModel

import tasks.ViewModelTask


/** The name the pending-unpair writers use for this class. */
typealias ActionFunction = AnnouncementsDisplayUpdate

/**
 * One function object whose behavior is picked by kind; target and arg are cast to the types each
 * branch expects, so a mismatched pairing throws ClassCastException.
 */
class AnnouncementsDisplayUpdate(val target: Any, val kind: Int) : Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            1 -> {
                val serializer = target as PolymorphicSerializer<*>
                val builder = arg as ClassSerialDescriptorBuilder
                builder.element("type", String.serializer().descriptor)
                // The descriptor name embeds serializer.a.c(), so each base type gets its own
                // polymorphic name.
                builder.element("value", buildSerialDescriptor("kotlinx.serialization.Polymorphic<" + serializer.baseClass.simpleName + ">", SerialKind.CONTEXTUAL))
                return Unit
            }
            2 -> {
                val descriptor = target as SerialDescriptor
                val intValue = arg as Int
                return descriptor.getElementName(intValue) + ": " + descriptor.getElementDescriptor(intValue).serialName
            }
            5 -> {
                val ref = target as kotlin.jvm.internal.Ref.ObjectRef<Any?>
                val element = arg as kotlinx.serialization.json.JsonElement
                // Overwrites whatever element the holder had before, so only the last one passed
                // in is kept.
                ref.element = element
                return Unit
            }
            6 -> {
                val pinStore = target as PinStore
                val longValue = arg as Long
                // arg is a wait limit in milliseconds. This first open attempt swallows any
                // failure.
                if (pinStore.secureStore().state == StoreState.OPENING) {
                    // Failures here are handled by the state checks below.
                    try { pinStore.secureStore().open() } catch (e: Throwable) {}
                }
                var pin = pinStore.readPin()
                if (pin == null) {
                    val store = pinStore.secureStore()
                    // Unlike the attempt above, a failure of this open reaches the caller.
                    if (store.state == StoreState.OPENING) { store.open() }
                    if (store.state != StoreState.SECURE) {
                        // A thrown wait is wrapped so it counts as failure. Null is returned if
                        // the latch is not released within longValue ms or the store is still not
                        // SECURE.
                        val claimed = try { store.readyLatch.await(longValue, TimeUnit.MILLISECONDS) } catch (e: Throwable) { e }
                        if (claimed !is Throwable && claimed == true && store.state == StoreState.SECURE) {
                            // The PIN is read again after the store is secure and may still be
                            // null.
                            pin = pinStore.readPin()
                        } else {
                            return null
                        }
                    } else {
                        pin = pinStore.readPin()
                    }
                }
                return pin
            }
            7 -> {
                val tokens = target as ArrayList<String>
                val editor = arg as SharedPreferences.Editor
                // An empty list clears the attempts counter along with the tokens instead of
                // storing an empty string.
                if (tokens.isEmpty()) {
                    editor.remove("pending_unpair_tokens")
                    editor.remove("pending_unpair_attempts")
                } else {
                    editor.putString("pending_unpair_tokens", tokens.joinToString("\n"))
                }
                return Unit
            }
            8 -> {
                val tokens = target as List<String>
                val editor = arg as SharedPreferences.Editor
                // Unlike kind 7, an empty list is still written, and the attempts counter is left
                // untouched.
                editor.putString("pending_unpair_tokens", tokens.joinToString("\n"))
                return Unit
            }
            9 -> {
                val other = target as SharedPreferences
                val preferences = arg as SharedPreferences
                // arg goes first and target second.
                PinStore.copyPreferences(preferences, other)
                return Unit
            }
            10 -> {
                val controller = target as AudioController
                arg as DisposableEffectScope
                return DisposeAction(controller, 2)
            }
            11 -> {
                val viewModel = target as PairingViewModel
                val event = arg as String
                // No new task starts while a pairing is already in progress.
                if (viewModel.state.value !is PairingInProgress) {
                    viewModel.viewModelScope.launch(block = ViewModelTask(viewModel, event, null, 9))
                }
                return Unit
            }
            12 -> {
                val source = target as MatchGroupCollection
                val index = arg as Int
                return source[index]
            }
            13 -> {
                val callable = target as Callable<*>
                arg as androidx.sqlite.SQLiteConnection
                return callable.call()
            }
            // The identity check stops endless recursion when a collection contains itself.
            16 -> return if (arg === (target as AbstractCollection<*>)) "(this Collection)" else arg.toString()
            else -> {
                val map = target as AbstractMap<*, *>
                val entry = arg as Map.Entry<*, *>
                val sb = StringBuilder()
                val k = entry.key
                // Key and value are checked by identity so a map that contains itself does not
                // recurse forever.
                sb.append(if (k === map) "(this Map)" else k.toString())
                sb.append('=')
                val v = entry.value
                sb.append(if (v === map) "(this Map)" else v.toString())
                return sb.toString()
            }
        }
    }
}
