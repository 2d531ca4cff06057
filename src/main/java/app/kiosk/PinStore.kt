package app.kiosk

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Fasad penyimpanan setelan: secure-store bila siap, selain itu cermin. Migrasi & sinkronisasi
// ada di [SettingsMigrator].
class PinStore(private val appContext: Context) {

    /** The application context this store reads its preferences through. */
    @JvmField
    val context: Context? = appContext

    /** Cermin setelan (URL & hash PIN) di luar secure-store. */
    private val mirrorPrefs = lazy { appContext.getSharedPreferences(PinStoreConfig.MIRROR_PREFS, Context.MODE_PRIVATE) }
    private val mirror: SharedPreferences get() = mirrorPrefs.value

    /** Bila aktif dalam mode fallback, cermin tanpa penanda "known" tidak dipercaya. */
    private val isMirrorUntrusted = lazy {
        // True only when the secure store was recorded as available but the URL was never
        // mirrored. It is evaluated once per PinStore.
        mirror.getBoolean(Prefs.SECURE_AVAILABLE, false) &&
            !mirror.getBoolean(Prefs.URL_KNOWN, false)
    }

    /** URL basis API; `null` selama sumber setelan belum diketahui. */
    val baseUrl: String?
        get() = when (readSource("url_known")) {
            SettingSource.SECURE -> {
                val prefs = getSecurePrefs()
                if (prefs != null) {
                    // A missing or blank URL yields the default. The result is null only in
                    // UNKNOWN.
                    prefs.getString("base_url", null)?.takeIf { it.isNotBlank() }
                        ?: DEFAULT_BASE_URL
                } else {
                    // getSecurePrefs can still return null in this state, and the mirror value is
                    // used then.
                    mirror.getString("base_url_mirror", null)?.takeIf { it.isNotBlank() }
                        ?: DEFAULT_BASE_URL
                }
            }
            SettingSource.MIRROR -> {
                mirror.getString("base_url_mirror", null)?.takeIf { it.isNotBlank() }
                    ?: DEFAULT_BASE_URL
            }
            SettingSource.UNKNOWN -> null
        }

    /** Secure-prefs siap (`null` selama store sedang dibuka atau berada di fallback). */
    fun getSecurePrefs(): SharedPreferences? = store.securePrefs()

    /** Tunggu secure-store selesai dibuka (di IO) bila masih OPENING, lalu kembalikan [isUrlKnown]. */
    suspend fun awaitReady(): Boolean {
        // Only OPENING needs the wait. It runs on Dispatchers.IO so the caller's thread does not
        // block.
        if (store.state == StoreState.OPENING) withContext(Dispatchers.IO) { getSecurePrefs() }
        return isUrlKnown()
    }

    /** URL sudah dikenal dari secure-store atau cermin. */
    fun isUrlKnown(): Boolean = readSource("url_known") != SettingSource.UNKNOWN

    /** PIN belum diatur (atau masih PIN bawaan); `false` selama sumber setelan belum diketahui. */
    val isPinUnset: Boolean
        get() = when (readSource("pin_known")) {
            SettingSource.SECURE -> {
                val prefs = getSecurePrefs()
                // A stored hash means set. A plaintext "1234" counts as unset, and unopened prefs
                // give false.
                prefs != null && prefs.getString("kiosk_pin_hash", null) == null &&
                    prefs.getString("kiosk_pin", null).let { it == null || it == "1234" }
            }
            SettingSource.MIRROR ->
                mirror.getString("pin_hash_mirror", null) == null
            // An unknown source reports the PIN as set, never as unset.
            SettingSource.UNKNOWN ->
                false
        }

    /** Store setelan bersama satu proses; dibuat sekali dengan konteks aplikasi. */
    val store: PairingStore
        get() {
            val baseContext = requireNotNull(appContext)
            instance?.let { return it }
            // Double-checked creation on the volatile companion instance. One store is shared by
            // every PinStore in the process.
            synchronized(Companion) {
                instance?.let { return it }
                val context = baseContext.applicationContext ?: baseContext
                val flags = context.getSharedPreferences("motions_settings_flags", Context.MODE_PRIVATE)
                return PairingStore(
                    tag = "settings-store",
                    factory = {
                        val masterKey = MasterKey.Builder(context, PinStoreConfig.MASTER_KEY_ALIAS)
                            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                            .build()
                        EncryptedSharedPreferences.create(
                            context,
                            PinStoreConfig.PREF_FILE,
                            masterKey,
                            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
                        )
                    },
                    fallback = {
                        context.getSharedPreferences(PinStoreConfig.FALLBACK_PREFS, Context.MODE_PRIVATE)
                    },
                    onOpened = null,
                    readFlag = { key: String -> flags.getBoolean(key, false) },
                    writeFlag = { key: String, value: Boolean -> flags.edit().putBoolean(key, value).commit() },
                ).also { instance = it }
            }
        }

    /** The mirror prefs, written beside the secure store. */
    fun plainPrefs(): SharedPreferences = mirror

    /** After FALLBACK, tries the secure store again and applies what is pending. */
    fun retrySecureStore() {
        store.refresh()
        applyPending()
    }

    /** Terapkan perubahan tertunda ke secure-store bila sudah siap, lalu perbarui cermin. */
    fun applyPending() {
        // Nothing is applied until the secure store opens. Until then the pending markers stay in
        // the mirror.
        val prefs = getSecurePrefs() ?: return
        SettingsMigrator.applyPendingChanges(prefs, mirror)
        SettingsMigrator.updateMirror(prefs, mirror)
    }

    /**
     * Reset PIN. Secure-store siap ⇒ hapus langsung; selain itu catat reset tertunda di cermin.
     * [id] reset dicatat ke cermin bila ada.
     */
    fun resetPin(id: Long?): Boolean {
        val prefs = getSecurePrefs()
        if (prefs != null) {
            // A failed store commit returns false before the mirror is touched, so the mirror
            // still holds the old hash.
            if (!prefs.edit().remove("kiosk_pin").remove("kiosk_pin_hash").commit()) return false
            val editor = mirror.edit()
            editor.remove("pin_hash_mirror")
            editor.remove("pending_pin")
            editor.remove("pin_reset_pending")
            editor.remove("legacy_pin_hash")
            if (id != null) editor.putLong("pin_reset_id", id)
            return editor.commit()
        }
        // Fallback: queue the reset, drop the mirrored hash and mark pin_known, so isPinUnset
        // answers true from the mirror at once.
        val editor = mirror.edit()
        editor.putString("pending_pin", "reset")
        editor.remove("pin_hash_mirror")
        editor.putBoolean("pin_known", true)
        editor.remove("pin_reset_pending")
        editor.remove("legacy_pin_hash")
        if (id != null) editor.putLong("pin_reset_id", id)
        val committed = editor.commit()
        // The store may be ready by now. The return value reflects only the mirror commit.
        applyPending()
        return committed
    }

    /** Atur PIN baru lewat secure-store, atau catat sebagai tertunda di cermin saat fallback. */
    fun setPin(pin: String) {
        require(SettingsMigrator.isValidPin(pin)) { "PIN tidak valid: harus 4\u20138 digit angka." }
        val hash = PinHash.hashPin(pin)
        synchronized(lock) {
            val prefs = getSecurePrefs()
            if (prefs != null) {
                val editor = prefs.edit()
                editor.putString("kiosk_pin", pin)
                editor.remove("kiosk_pin_hash")
                editor.commit()
                val mirrorEditor = mirror.edit()
                mirrorEditor.putString("pin_hash_mirror", hash)
                mirrorEditor.remove("pending_pin")
                mirrorEditor.remove("pin_reset_pending")
                mirrorEditor.remove("legacy_pin_hash")
                mirrorEditor.commit()
            } else {
                // While still OPENING, a null store throws instead of queueing. Only FALLBACK
                // records a pending change.
                check(store.state == StoreState.FALLBACK) { "Penyimpanan aman belum siap, coba lagi sebentar." }
                val editor = mirror.edit()
                editor.putString("pin_hash_mirror", hash)
                // The pending entry carries the hash, so the plaintext PIN is never written to the
                // mirror file.
                editor.putString("pending_pin", "set:$hash")
                editor.putBoolean("pin_known", true)
                editor.remove("pin_reset_pending")
                editor.remove("legacy_pin_hash")
                editor.commit()
                applyPending()
            }
        }
    }

    /** Sumber setelan untuk [key]: OPENING ⇒ UNKNOWN; fallback ⇒ cermin, kecuali cermin belum dipercaya. */
    fun readSource(key: String): SettingSource = when (store.state) {
        StoreState.OPENING -> SettingSource.UNKNOWN
        StoreState.SECURE -> SettingSource.SECURE
        StoreState.FALLBACK ->
            if (!mirror.getBoolean(key, false) && isMirrorUntrusted.value) {
                SettingSource.UNKNOWN
            } else {
                SettingSource.MIRROR
            }
    }

    companion object {
        private const val DEFAULT_BASE_URL = "https://api.kiosk.example/api/v1"

        /**
         * Volatile so the unsynchronized fast-path read sees a fully built store.
         */
        @JvmField
        @Volatile
        var instance: PairingStore? = null

        /** Monitor tunggal untuk sinkronisasi cermin/warisan dan penulisan PIN. */
        @JvmField
        val lock = Any()

        @JvmField
        val migrationStarted = AtomicBoolean(false)
    }
}
