/*
 * Immutable pairing of a SharedPreferences instance with a wasRecreated flag, both fixed by the
 * constructor.
 */
package app.kiosk;

import android.content.SharedPreferences;

public final class PrefsHandle {
    public final SharedPreferences prefs;
    public final boolean wasRecreated;

    public PrefsHandle(SharedPreferences prefs, boolean wasRecreated) {
        this.prefs = prefs;
        this.wasRecreated = wasRecreated;
    }
}
