/*
 * Edit callback used by PairingRepository.clearPairing to unpair the device. In FALLBACK state it
 * first reads the stored token straight from the store's preferences, merges that token into the
 * cleared_tokens list, then stages the requested flags. In every state it ends by removing each of
 * PAIRING_KEYS.
 */
package app.kiosk;

import android.content.SharedPreferences;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.Unit;

/**
 * Removes the pairing keys; in fallback mode it also records the cleared token and the unpair flags.
 */
public final class PairingClearer implements kotlin.jvm.functions.Function1 {
    public final boolean forgetServer;
    public final PairingRepository store;
    public final boolean unpairPending;

    public PairingClearer(PairingRepository repository, boolean unpairPending, boolean forgetServer) {
        this.store = repository;
        this.unpairPending = unpairPending;
        this.forgetServer = forgetServer;
    }

    @Override
    public final Object invoke(Object obj) {
        SharedPreferences.Editor editor = (SharedPreferences.Editor) obj;
        if (store.getStore().state == StoreState.FALLBACK) {
            PairingStore pairingStore = store.getStore();
            if (pairingStore.state == StoreState.OPENING) {
                pairingStore.openBlocking();
            }
            SharedPreferences prefs = pairingStore.prefs;
            if (prefs != null) {
                String token = prefs.getString("device_token", null);
                if (token != null) {
                    TokenParser companion = PairingRepository.Companion;
                    String clearedTokens = prefs.getString("cleared_tokens", null);
                    companion.getClass();
                    List tokens = TokenParser.parseTokens(clearedTokens);
                    // Merges without duplicates and keeps the order: stored tokens [a, b] plus
                    // token b give [a, b, b], distinct gives [a, b], and that is written back
                    // joined with newlines. A limit of -1 means nothing is truncated.
                    String updatedTokens = CollectionsKt.joinToString(CollectionsKt.distinct(CollectionsKt.plus(tokens, token)), "\n", "", "", -1, "...", null);
                    editor.putString("cleared_tokens", updatedTokens);
                }
            }
            if (unpairPending) {
                editor.putBoolean("unpair_pending", true);
            }
            // Through clearPairing this flag is true unless bit 1 of the mask is set, so a default
            // call sets forget_server.
            if (forgetServer) {
                editor.putBoolean("forget_server", true);
                editor.remove("unpair_pending");
            }
        }
        // Runs outside the FALLBACK check, so the pairing keys are removed in the SECURE and
        // OPENING states too.
        for (String key : (List<String>) PairingRepository.PAIRING_KEYS) {
            editor.remove(key);
        }
        return Unit.INSTANCE;
    }
}
