/*
 * Bundles several unrelated zero-argument actions into one Function0, picked by kind. The fields
 * first and second hold each action's inputs and are cast to whatever type that kind expects. The
 * actions reset Compose state, leave lock-task mode and show the system bars, report a focus-lost
 * audio event, build a JsonNames alternative-name map for a serial descriptor, prepare pairing
 * preferences, migrate PIN fallback prefs before opening an encrypted store, and forward a state's
 * string to a callback. If the kind and arguments do not match, the cast throws
 * ClassCastException.
 */
package app.main.ui

import calnonex.AudioEvent
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.kiosk.PairingRepository
import app.kiosk.PinStore
import app.kiosk.PinStoreConfig
import app.kiosk.SecurePrefs
import app.kiosk.SettingsMigrator
import app.ui.display.TriggerNotifier
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames
import id.motions.player.MainActivity
import kotlinx.serialization.descriptors.SerialDescriptor
import java.util.LinkedHashMap

class KioskTask(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : Function0<Any?> {
    /**
     * Swaps the argument order, so state becomes first and value becomes second. The else branch
     * depends on this, since it casts first to MutableState and second to the callback.
     */
    constructor(value: Any?, state: MutableState<*>, kind: Int) : this(kind, state, value)

    @OptIn(ExperimentalSerializationApi::class)
    override fun invoke(): Any? =
        when (kind) {
            0 -> {
                (first as MutableState<Boolean>).value = false; (second as MutableIntState).intValue = 0
                Unit
            }

            1 -> {
                val activity = second as MainActivity
                (first as MutableState<Boolean>).value = false
                // Errors from stopLockTask are ignored, so the system bars are shown and the exit
                // is logged either way.
                try {
                    activity.stopLockTask()
                } catch (_: Exception) {
                }
                val window = activity.window
                WindowInsetsControllerCompat(window, window.decorView).show(WindowInsetsCompat.Type.systemBars())
                Log.i("KioskManager", "Kiosk mode keluar.")
                Unit
            }

            2 -> {
                val reason = second as String
                (first as TriggerNotifier)(
                    AudioEvent(
                        "focus_lost",
                        reason,
                        "raw",
                        detail = "focus_lost — suara tetap diputar",
                    ),
                )
                Unit
            }

            4 -> {
                val originalDescriptor = first as SerialDescriptor
                val json = second as Json
                val builder = LinkedHashMap<String, Int>()
                // Scans every element index and maps each name from that element's JsonNames
                // annotation to the index. An annotation counts only when it is the element's
                // single JsonNames. For example, element 2 with names "a" and "b" adds a->2 and
                // b->2, and a later element that also lists "a" throws, naming both elements.
                for (i in 0 until originalDescriptor.elementsCount) {
                    val names = originalDescriptor.getElementAnnotations(i).filterIsInstance<JsonNames>().singleOrNull()?.names
                    if (names != null) {
                        for (name in names) {
                            val nameSource = if (originalDescriptor.kind == SerialKind.ENUM) "enum value" else "property"
                            if (builder.containsKey(name)) {
                                throw SerializationException("The suggested name '" + name + "' for " + nameSource + " " + originalDescriptor.getElementName(i) + " is already one of the names for " + nameSource + " " + originalDescriptor.getElementName(builder.getValue(name)) + " in " + originalDescriptor)
                            }
                            builder[name] = i
                        }
                    }
                }
                // When no names were found, the shared emptyMap is returned instead of the
                // builder.
                if (builder.isEmpty()) emptyMap() else builder
            }

            5 -> {
                val prefs = first as PairingRepository
                val onDone = second as () -> Unit
                // Failures from requirePreferences are swallowed so that onDone still runs.
                // Failures from onDone are swallowed too, so this kind returns Unit.
                try {
                    prefs.requirePreferences()
                } catch (_: Throwable) {
                }
                try {
                    onDone.invoke()
                } catch (_: Throwable) {
                }
                Unit
            }

            6 -> {
                val context = first as Context
                val mirror = second as SharedPreferences
                // compareAndSet lets only the first caller start the migration. If the migration
                // throws, the flag is reset so a later call can retry.
                if (PinStore.migrationStarted.compareAndSet(
                        false,
                        true,
                    )
                ) {
                    runCatching {
                        val fallback = context.getSharedPreferences(PinStoreConfig.FALLBACK_PREFS, 0)
                        SettingsMigrator.mirrorAndClear(fallback, mirror)
                    }.onFailure {
                        PinStore.migrationStarted.set(
                            false,
                        )
                    }
                }
                // The encrypted store is created whether or not the migration ran here, and it is
                // the value this kind returns.
                SecurePrefs.createEncrypted(context, PinStoreConfig.PREF_FILE)
            }

            else -> {
                // Reads the state's value as a String and passes it to the callback. A value that
                // is not a String throws at the cast.
                val value = (first as MutableState<*>).value as String
                (second as Function1<String, Any?>).invoke(value)
                Unit
            }
        }
}
