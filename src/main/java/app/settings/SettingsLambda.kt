/*
 * Packs several unrelated two-argument functions into one class and picks the body by id; every
 * branch except 1 returns Unit. Id 1 joins coroutine context elements into a comma-separated
 * string, 5 carries pairing state from a backup SharedPreferences into the live one, 6 starts a
 * named daemon thread, and 7 and above render Compose Text labels. Ids without their own branch
 * fall to the re-pair confirmation body. The Compose branches treat first as the Composer and
 * second as the Int change flags.
 */
package app.settings

import android.content.SharedPreferences
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import kotlin.concurrent.thread
import kotlin.coroutines.CoroutineContext
import app.kiosk.PairingRepository
import app.kiosk.PrefsHandle
import app.kiosk.TokenParser
import app.settings2.colorSecondaryText
import app.settings2.colorTitle

class SettingsLambda(@JvmField val id: Int) : (Any?, Any?) -> Any? {

    override fun invoke(first: Any?, second: Any?): Any? {
        when (id) {
            1 -> {
                val acc = first as String
                val element = second as CoroutineContext.Element
                // Example: acc "" with element X gives "X", and acc "A" with element X gives "A,
                // X".
                return if (acc.length == 0) element.toString() else "$acc, $element"
            }
            5 -> {
                val preferences = first as SharedPreferences
                val state = second as PrefsHandle?
                if (state != null) {
                    // primary is true when the handle was not recreated; the unpair and forget
                    // flags below count only when it is false.
                    val primary = !state.wasRecreated
                    val source = state.prefs
                    // Nothing changes when the handle is null or its prefs are the same instance
                    // as the live ones.
                    if (source !== preferences) {
                        val all = source.all
                        var loadedToken = preferences.getString("device_token", null)
                        // A live token counts only while is_paired is true: token "abc" with
                        // is_paired false gives a loadedToken of null.
                        if (loadedToken == null || !preferences.getBoolean("is_paired", false)) {
                            loadedToken = null
                        }
                        // Because && binds before ||, this runs for any recreated handle, or for a
                        // primary one whose live side has no usable token while the backup holds
                        // is_paired true and a String token.
                        if (!primary || loadedToken == null && all["is_paired"] == true
                            && all["device_token"] is String
                        ) {
                            var backupToken = all["device_token"] as? String
                            if (backupToken == null || all["is_paired"] != true) {
                                backupToken = null
                            }
                            val unpairPending = !primary && all["unpair_pending"] == true
                            val forgetServer = !primary && all["forget_server"] == true
                            // restore is true whenever the backup has a token, an unpair or forget
                            // flag, or real_superseded set to true; otherwise it is true only when
                            // the live token appears in the backup's cleared_tokens.
                            val restore = if (backupToken == null && !unpairPending && !forgetServer
                                && all["real_superseded"] != true
                            ) {
                                loadedToken != null &&
                                    TokenParser.parseTokens(all["cleared_tokens"] as? String).contains(loadedToken)
                            } else {
                                true
                            }
                            // Example: pending "t1", live "t2" and backup "t3" give "t1\nt2";
                            // distinct stops a live "t1" from being stored twice.
                            val queueUnpair = unpairPending && !forgetServer && loadedToken != null &&
                                loadedToken != backupToken
                            val editor = preferences.edit()
                            // forgetServer takes precedence over queueUnpair and clears both
                            // pending-unpair keys.
                            if (forgetServer) {
                                editor.remove("pending_unpair_tokens")
                                editor.remove("pending_unpair_attempts")
                            } else if (queueUnpair) {
                                val pendingTokens =
                                    TokenParser.parseTokens(preferences.getString("pending_unpair_tokens", null))
                                editor.putString(
                                    "pending_unpair_tokens",
                                    (pendingTokens + loadedToken).distinct().joinToString("\n"),
                                )
                            }
                            if (backupToken != null || restore) {
                                // Each pairing key is copied with its type kept; keys that are
                                // missing from the backup, or that hold other types such as Long
                                // or Float, are removed from the live prefs.
                                for (key in PairingRepository.PAIRING_KEYS.filterIsInstance<String>()) {
                                    when (val value = all[key]) {
                                        is String -> editor.putString(key, value)
                                        is Boolean -> editor.putBoolean(key, value)
                                        is Int -> editor.putInt(key, value)
                                        else -> editor.remove(key)
                                    }
                                }
                            }
                            // commit writes synchronously and returns false on failure, which
                            // error turns into an IllegalStateException for the caller.
                            if (!editor.commit()) {
                                error("pemindahan cadangan \u2192 berkas asli gagal (commit)")
                            }
                        }
                    }
                }
                return Unit
            }
            6 -> {
                val text = first as String
                @Suppress("UNCHECKED_CAST")
                val callback = second as () -> Unit
                // The thread starts at once and, as a daemon, does not keep the JVM from exiting;
                // text becomes its name.
                thread(isDaemon = true, name = text) { callback() }
                return Unit
            }
            7 -> {
                compose({ Text(text = "Mode Admin", fontSize = 20.sp, fontWeight = FontWeight.SemiBold) }, first, second)
                return Unit
            }
            8 -> {
                compose({ Text(text = "PIN") }, first, second)
                return Unit
            }
            9 -> {
                compose({ Text(text = "URL Server (contoh: http://192.168.1.10:8000)") }, first, second)
                return Unit
            }
            10 -> {
                compose({ Text(text = "PIN Baru (4\u20138 digit)") }, first, second)
                return Unit
            }
            11 -> {
                compose({ Text(text = "Konfirmasi PIN Baru") }, first, second)
                return Unit
            }
            12 -> {
                compose(
                    {
                        Text(
                            text = "Pasang Ulang Perangkat?",
                            color = colorTitle,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                    },
                    first,
                    second,
                )
                return Unit
            }
            else -> {
                // Ids 2, 3 and 4, and any other id without its own branch, land here.
                compose(
                    {
                        Text(
                            text = "Tindakan ini akan:\n\u2022 Memutus perangkat ini dari masjid di server\n\u2022 Menghapus token pairing\n\u2022 Membatalkan sinkronisasi background\n\u2022 Mengarahkan ke layar pairing (tanpa pemulihan otomatis)\n\nPengaturan URL dan PIN tidak akan dihapus.\n\nLanjutkan?",
                            color = colorSecondaryText,
                            fontSize = 15.sp,
                            lineHeight = 22.sp,
                        )
                    },
                    first,
                    second,
                )
                return Unit
            }
        }
    }

    // Runs a composable lambda with the composer and change flags this function was invoked with.
    @Suppress("UNCHECKED_CAST")
    private fun compose(content: @Composable () -> Unit, composer: Any?, changed: Any?) {
        (content as (Composer, Int) -> Unit)(composer as Composer, changed as Int)
    }
}
