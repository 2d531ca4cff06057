package app.kiosk

/** Keys of the settings flags file (motions_settings_flags). */
object Prefs {
    const val URL_KNOWN = "url_known"

    /** Set once the encrypted settings file has opened on this device. */
    const val SECURE_AVAILABLE = "secure_available"
}

/** File names and key alias of the settings store. */
object PinStoreConfig {
    const val MIRROR_PREFS = "motions_settings_flags"
    const val PREF_FILE = "motions_settings_prefs"
    const val FALLBACK_PREFS = "motions_settings_prefs_fallback"
    const val MASTER_KEY_ALIAS = androidx.security.crypto.MasterKey.DEFAULT_MASTER_KEY_ALIAS
}

/** Where a setting is read from: the encrypted store, its plain mirror, or not known yet. */
enum class SettingSource { SECURE, MIRROR, UNKNOWN }

/** Thrown when the pairing store could not be written. */
class StorageException(message: String) : IllegalStateException(message)
