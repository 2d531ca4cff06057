/*
 * Supplier that opens one preference file chosen by kind. Kind 0 opens or creates the encrypted
 * motions_secure_prefs, 1 deletes and recreates it, and 2 returns the plain
 * motions_secure_prefs_fallback. Any other kind recreates the file named by
 * PinStoreConfig.PREF_FILE.
 */
package app.kiosk;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsProvider implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Context context;

    public PrefsProvider(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        if (kind == 0) {
            return SecurePrefs.createEncrypted(context, "motions_secure_prefs");
        }
        if (kind == 1) {
            return SecurePrefs.recreate(context, "motions_secure_prefs");
        }
        if (kind == 2) {
            SharedPreferences prefs = context.getSharedPreferences("motions_secure_prefs_fallback", 0);
            prefs.getClass();
            return prefs;
        }
        return SecurePrefs.recreate(context, PinStoreConfig.PREF_FILE);
    }
}
