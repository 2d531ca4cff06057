package app.kiosk

import android.content.SharedPreferences

import java.net.URI

// Migrasi & sinkronisasi setelan antara secure-store dan cermin. Semua bagian kritis memakai
// monitor yang sama, [PinStore.lock].
internal object SettingsMigrator {
    // PIN sah: 4–8 digit angka.
    fun isValidPin(pin: String): Boolean = pin.length in 4..8 && pin.all { it.isDigit() }

    // URL sah: tidak kosong setelah di-trim, tanpa spasi, diawali http:// atau https://.
    fun isValidUrl(url: String): Boolean {
        val trimmed = url.trim()
        return trimmed.isNotEmpty() && !trimmed.contains(' ') &&
            (trimmed.startsWith("http://") || trimmed.startsWith("https://"))
    }

    /** Terapkan perubahan tertunda dan setelan warisan ke secure-store, lalu perbarui cermin. */
    fun syncMirror(store: SharedPreferences, mirror: SharedPreferences) {
        // One lock around all three steps, so setPin or mirrorAndClear on another thread cannot
        // run between them. The order matters: pending edits land first, legacy values then only
        // fill slots still empty, and the mirror is rewritten last from the final store.
        synchronized(PinStore.lock) {
            applyPendingChanges(store, mirror)
            migrateLegacy(store, mirror)
            updateMirror(store, mirror)
        }
    }

    /** Terapkan perubahan PIN/URL yang tertunda ke secure-store; penanda di cermin dihapus hanya bila commit berhasil. */
    fun applyPendingChanges(store: SharedPreferences, mirror: SharedPreferences) {
        val url = mirror.getString("pending_base_url", null)
        // Values are "reset" or "set:<value>". pending_pin wins over the boolean pin_reset_pending
        // flag. Any other value changes nothing, but the markers are still cleared after the
        // commit.
        val pin = mirror.getString("pending_pin", null)
            ?: if (mirror.getBoolean("pin_reset_pending", false)) "reset" else null
        if (url == null && pin == null) return
        val editor = store.edit()
        when {
            url == "reset" -> editor.remove("base_url")
            url != null && url.startsWith("set:") ->
                editor.putString("base_url", url.removePrefix("set:"))
        }
        when {
            pin == "reset" -> {
                editor.remove("kiosk_pin")
                editor.remove("kiosk_pin_hash")
            }
            // The pending PIN is already a hash (setPin writes "set:$hash"). The plaintext key is
            // dropped so the two cannot disagree.
            pin != null && pin.startsWith("set:") -> {
                editor.remove("kiosk_pin")
                editor.putString("kiosk_pin_hash", pin.removePrefix("set:"))
            }
        }
        // On a failed store commit the pending markers stay in the mirror, so the next sync
        // retries them.
        if (!editor.commit()) return
        val mEditor = mirror.edit()
        mEditor.remove("pending_base_url")
        mEditor.remove("pending_pin")
        mEditor.remove("pin_reset_pending")
        mEditor.commit()
    }

    /** Pindahkan setelan warisan dari cermin ke secure-store bila belum terisi, lalu hapus dari cermin. */
    fun migrateLegacy(store: SharedPreferences, mirror: SharedPreferences) {
        val legacyUrl = mirror.getString("legacy_base_url", null)
        val legacyPin = mirror.getString("legacy_pin_hash", null)
        if (legacyUrl == null && legacyPin == null) return
        // Legacy values only fill empty slots. A blank URL counts as empty, but any plaintext or
        // hashed PIN keeps the legacy hash out.
        val needUrl = legacyUrl != null && store.getString("base_url", null).isNullOrBlank()
        val needPin = legacyPin != null && store.getString("kiosk_pin", null) == null &&
            store.getString("kiosk_pin_hash", null) == null
        if (needUrl || needPin) {
            val editor = store.edit()
            if (needUrl) editor.putString("base_url", legacyUrl)
            if (needPin) editor.putString("kiosk_pin_hash", legacyPin)
            // A failed commit keeps the legacy keys for a retry. When nothing is needed, they are
            // dropped without touching the store.
            if (!editor.commit()) return
        }
        val mEditor = mirror.edit()
        mEditor.remove("legacy_base_url")
        mEditor.remove("legacy_pin_hash")
        mEditor.commit()
    }

    /**
     * Salin setelan lama dari [legacyPrefs] ke cermin, lalu kosongkan file lama. Commit cermin
     * WAJIB berhasil sebelum file lama dihapus; gagal ⇒ exception dan file lama tetap utuh.
     * Mengembalikan apakah ada URL atau PIN yang dicermin.
     */
    fun mirrorAndClear(legacyPrefs: SharedPreferences, mirror: SharedPreferences): Boolean {
        var mirrored = false
        // Monitor yang sama dengan [PinStore.lock].
        synchronized(PinStore.lock) {
            val legacy = legacyPrefs.all
            if (legacy.isEmpty()) return false
            val legacyUrl = (legacy["base_url"] as? String)
                ?.trim()?.takeIf { it.isNotEmpty() }
            // Only a valid plaintext PIN is carried over, and only as its hash.
            val legacyPinHash = (legacy["kiosk_pin"] as? String)
                ?.takeIf { isValidPin(it) }
                ?.let(PinHash::hashPin)
            val editor = mirror.edit()
            if (legacyUrl != null) {
                editor.putString("legacy_base_url", legacyUrl)
                // When url_known is already set, the mirror value is kept and the legacy URL waits
                // under legacy_base_url for migrateLegacy.
                if (!mirror.getBoolean("url_known", false)) {
                    editor.putString("base_url_mirror", legacyUrl)
                    editor.putBoolean("url_known", true)
                }
            }
            if (legacyPinHash != null) {
                editor.putString("legacy_pin_hash", legacyPinHash)
                if (!mirror.getBoolean("pin_known", false)) {
                    editor.putString("pin_hash_mirror", legacyPinHash)
                    editor.putBoolean("pin_known", true)
                }
            }
            // Commit blocking: cermin durabel sebelum file warisan disentuh.
            check(editor.commit()) { "cermin setelan gagal disimpan — warisan v0.3.2 dipertahankan" }
            mirrored = legacyUrl != null || legacyPinHash != null
            legacyPrefs.edit().apply { clear() }.commit()
        }
        return mirrored
    }

    /** Urai URL menjadi host (huruf kecil) dan port efektif; port bawaan skema menjadi -1. `null` bila gagal atau tanpa host. */
    fun parseEndpoint(url: String?): Pair<String, Int>? = runCatching {
        val uri = URI(url?.trim().orEmpty())
        val host = uri.host?.lowercase() ?: return null
        val port = when {
            uri.port == 443 && uri.scheme.equals("https", ignoreCase = true) -> -1
            uri.port == 80 && uri.scheme.equals("http", ignoreCase = true) -> -1
            else -> uri.port
        }
        Pair(host, port)
    }.getOrNull()

    /** Salin URL & hash PIN dari secure-store ke cermin bila berbeda. */
    fun updateMirror(store: SharedPreferences, mirror: SharedPreferences) {
        val url = store.getString("base_url", null)?.takeIf { it.isNotBlank() }
        val oldHash = mirror.getString("pin_hash_mirror", null)
        // A plaintext PIN reuses the mirrored hash when it verifies. This keeps the hash stable
        // across syncs, so the equality check below can skip the write.
        val hash = store.getString("kiosk_pin_hash", null)
            ?: store.getString("kiosk_pin", null) // PIN plaintext: pakai hash cermin bila cocok, selain itu hash ulang
                ?.let { plainPin ->
                    oldHash?.takeIf { PinHash.verifyPinInConstantTime(plainPin, it) }
                        ?: PinHash.hashPin(plainPin)
                }
        if (mirror.getBoolean("url_known", false) &&
            mirror.getBoolean("pin_known", false) &&
            mirror.getString("base_url_mirror", null) == url &&
            mirror.getString("pin_hash_mirror", null) == hash
        ) return
        val editor = mirror.edit()
        editor.putBoolean("url_known", true)
        editor.putBoolean("pin_known", true)
        // The known flags are set even when a value is null. Null here means known to be absent,
        // not unknown.
        if (url != null) editor.putString("base_url_mirror", url) else editor.remove("base_url_mirror")
        if (hash != null) editor.putString("pin_hash_mirror", hash) else editor.remove("pin_hash_mirror")
        editor.commit()
    }
}
