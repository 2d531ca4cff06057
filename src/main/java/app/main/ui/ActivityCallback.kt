/*
 * Wraps two MainActivity actions behind one Function1, chosen by kind. Kind 0 launches the Intent
 * it is given, and any other kind checks a PIN string and returns a CheckResult. For the PIN
 * check, readSource("pin_known") decides where the stored PIN is read from: the secure prefs, the
 * plain mirror, or neither, in which case the store is reported as not ready.
 */
package app.main.ui

import calnonex.CheckResult
import android.content.Intent
import app.kiosk.PinHash
import id.motions.player.MainActivity
import java.security.MessageDigest

class ActivityCallback(
    private val activity: MainActivity,
    private val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                val intent = arg as Intent
                // startActivity is posted to the UI thread, and runCatching swallows any
                // exception, so a failed launch still returns Unit just as a successful one does.
                activity.runOnUiThread { runCatching { activity.startActivity(intent) } }
                Unit
            }
            else -> {
                val pin = arg as String
                val settingsStore = activity.settingsStore
                when (settingsStore.readSource("pin_known").ordinal) {
                    0 -> {
                        // When getSecurePrefs returns null, the result is STORE_NOT_READY rather
                        // than WRONG.
                        val securePrefs = settingsStore.getSecurePrefs() ?: return CheckResult.STORE_NOT_READY
                        val hashed = securePrefs.getString("kiosk_pin_hash", null)
                        val legacyPlain = securePrefs.getString("kiosk_pin", null)
                        val ok =
                            when {
                                // A stored hash takes precedence over the legacy plain value,
                                // which takes precedence over the literal "1234". For example,
                                // with both keys set, only kiosk_pin_hash is checked.
                                hashed != null -> PinHash.verifyPinInConstantTime(pin, hashed)
                                // The comparison runs on the UTF-8 bytes of both strings.
                                legacyPlain != null -> MessageDigest.isEqual(pin.toByteArray(Charsets.UTF_8), legacyPlain.toByteArray(Charsets.UTF_8))
                                else -> pin == "1234"
                            }
                        if (ok) CheckResult.CORRECT else CheckResult.WRONG
                    }
                    1 -> {
                        // Ordinal 1 reads only the plain mirror key, and when that key is absent
                        // the literal "1234" is accepted.
                        val stored = settingsStore.plainPrefs().getString("pin_hash_mirror", null)
                        val ok =
                            if (stored != null) PinHash.verifyPinInConstantTime(pin, stored) else (pin == "1234")
                        if (ok) CheckResult.CORRECT else CheckResult.WRONG
                    }
                    2 -> {
                        CheckResult.STORE_NOT_READY
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
    }
}
