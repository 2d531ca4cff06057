/*
 * Hashes a PIN with a new random 16-byte salt into a colon-separated record, and checks a PIN
 * against such a record by hashing it again with the record's own salt.
 */
package app.kiosk

import java.security.MessageDigest
import java.security.SecureRandom

/** Salted SHA-256 of the kiosk PIN, stored as "sha256:<salt hex>:<hash hex>". */
object PinHash {
    fun hashPin(pin: String): String {
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        return "sha256:${salt.hex()}:${digest(salt, pin).hex()}"
    }

    fun verifyPinInConstantTime(pin: String, stored: String): Boolean {
        val parts = stored.split(':')
        if (parts.size != 3 || parts[0] != "sha256") return false
        // A salt that is not valid hex makes the check return false instead of throwing.
        val salt = runCatching { parts[1].chunked(2).map { it.toInt(16).toByte() }.toByteArray() }.getOrNull() ?: return false
        // Compares the lowercase hex of the new digest with the stored text, so a record written
        // in uppercase hex never matches.
        return MessageDigest.isEqual(digest(salt, pin).hex().toByteArray(), parts[2].toByteArray())
    }

    private fun digest(salt: ByteArray, pin: String): ByteArray =
        MessageDigest.getInstance("SHA-256").run { update(salt); digest(pin.toByteArray()) }

    private fun ByteArray.hex(): String = joinToString("") { "%02x".format(it) }
}
