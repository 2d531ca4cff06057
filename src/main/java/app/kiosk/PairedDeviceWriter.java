/*
 * Edit callback that records a completed pairing. It stages the token and is_paired=true, and it
 * sets real_superseded only when the superseded flag is set and the shared store is in FALLBACK
 * state.
 */
package app.kiosk;

import android.content.SharedPreferences;

import kotlin.Unit;

public final class PairedDeviceWriter implements kotlin.jvm.functions.Function1 {
    public final String token;
    public final boolean superseded;
    public final PairingRepository store;

    public PairedDeviceWriter(String token, boolean superseded, PairingRepository store) {
        this.token = token;
        this.superseded = superseded;
        this.store = store;
    }

    @Override
    public final Object invoke(Object obj) {
        SharedPreferences.Editor editor = (SharedPreferences.Editor) obj;
        editor.putString("device_token", token);
        editor.putBoolean("is_paired", true);
        // The store state is read when invoke runs, not when the writer is built.
        if (superseded && store.getStore().state == StoreState.FALLBACK) {
            editor.putBoolean("real_superseded", true);
        }
        return Unit.INSTANCE;
    }
}
