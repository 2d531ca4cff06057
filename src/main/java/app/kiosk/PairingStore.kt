package app.kiosk

import android.content.SharedPreferences
import android.util.Log
import java.util.concurrent.CountDownLatch

/**
 * Preferences kept in an encrypted file ([factory]) when the Android keystore allows it, else in a
 * plain file ([fallback]). [state] stays OPENING until the first open ends in SECURE or FALLBACK.
 * A failed open is retried after each of [SecurePrefs.RETRY_DELAYS_MS] only when [readFlag] says
 * the encrypted file has opened on this device before; a file that can no longer be decrypted is
 * made anew by [recreate]. [onOpened] sees the encrypted preferences together with the fallback
 * file, so data written while in FALLBACK can be carried over.
 */
class PairingStore @JvmOverloads constructor(
    val tag: String,
    private val factory: () -> SharedPreferences,
    private val recreate: (() -> SharedPreferences)? = null,
    private val fallback: () -> SharedPreferences,
    private val onOpened: ((SharedPreferences, PrefsHandle?) -> Unit)? = null,
    private val readFlag: ((String) -> Boolean)? = null,
    private val writeFlag: ((String, Boolean) -> Unit)? = null,
) {
    @Volatile @JvmField var state: StoreState = StoreState.OPENING
    @Volatile @JvmField var prefs: SharedPreferences? = null

    /** Released once the first open has ended. */
    @JvmField val readyLatch = CountDownLatch(1)

    val mode: StoreState get() = state

    fun openBlocking() = open()

    /** Opens the store on the calling thread; a caller that comes while another opens it waits. */
    @Synchronized
    fun open() {
        if (state == StoreState.OPENING) openSecure()
    }

    /** After FALLBACK, tries the encrypted file again. */
    @Synchronized
    fun refresh() {
        if (state == StoreState.FALLBACK) openSecure()
    }

    private fun openSecure() {
        var recreated = false
        var secure: SharedPreferences? = null
        for (attempt in 0..SecurePrefs.RETRY_DELAYS_MS.size) {
            try {
                secure = factory()
                break
            } catch (e: Exception) {
                Log.w("PairingStore", "$tag: penyimpanan aman gagal dibuka (${e.javaClass.simpleName})")
                if (recreate != null && SecurePrefs.isUnrecoverable(e)) {
                    secure = runCatching { recreate!!.invoke() }.getOrNull()
                    recreated = secure != null
                    break
                }
                if (attempt == SecurePrefs.RETRY_DELAYS_MS.size || readFlag?.invoke(Prefs.SECURE_AVAILABLE) != true) break
                Thread.sleep(SecurePrefs.RETRY_DELAYS_MS[attempt])
            }
        }
        if (secure != null) {
            onOpened?.invoke(secure, PrefsHandle(fallback(), recreated))
            writeFlag?.invoke(Prefs.SECURE_AVAILABLE, true)
            prefs = secure
            state = StoreState.SECURE
        } else if (state == StoreState.OPENING) {
            prefs = fallback()
            state = StoreState.FALLBACK
        }
        readyLatch.countDown()
    }

    /** The open preferences, or null while the store is still opening. */
    fun getPreferences(): SharedPreferences? = prefs

    /** The encrypted preferences (opening the store first), only when the store is SECURE. */
    fun securePrefs(): SharedPreferences? {
        if (state == StoreState.OPENING) open()
        return if (state == StoreState.SECURE) prefs else null
    }

    /** Stages [edit] on the preferences (opening the store first) and commits (or applies) it; false without preferences or on a failed commit. */
    fun applyEdit(commit: Boolean, edit: (SharedPreferences.Editor) -> Any?): Boolean {
        if (state == StoreState.OPENING) open()
        val editor = (prefs ?: return false).edit()
        edit(editor)
        if (commit) return editor.commit()
        editor.apply()
        return true
    }

    fun update(commit: Boolean, edit: (SharedPreferences.Editor) -> Any?): Boolean = applyEdit(commit, edit)
}
