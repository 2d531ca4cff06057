package updater

import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock

/** Update state in prefs `motions_app_update`; `last_status` is the text Settings shows. */
class UpdateStore(context: Context) {
    val prefs: SharedPreferences =
        context.getSharedPreferences("motions_app_update", Context.MODE_PRIVATE)

    fun setStatus(message: String) {
        prefs.edit().putString("last_status", message).apply()
    }

    /** Counts failures per version: another version code starts again at 1. */
    fun markFailed(versionCode: Int) {
        val count = if (prefs.getInt("failed_version_code", 0) == versionCode) prefs.getInt("failure_count", 0) + 1 else 1
        prefs.edit().putInt("failed_version_code", versionCode).putInt("failure_count", count).apply()
    }

    fun clearReady() {
        prefs.edit().remove("ready_version_code").remove("ready_version_name").remove("ready_sha256").apply()
    }

    /** Records a commit (and so a possible installer prompt) at wall time [wallMs]; 0 clears the prompt. */
    fun setPromptElapsed(wallMs: Long) {
        val edit = prefs.edit().putLong("last_prompt_elapsed", if (wallMs > 0) SystemClock.elapsedRealtime() else 0L)
        if (wallMs > 0) edit.putLong("last_commit_at", wallMs).putLong("last_prompt_at", wallMs)
        edit.apply()
    }
}
