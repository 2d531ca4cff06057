/*
 * Gives access to the pairing data kept in one process-wide PairingStore. getStore builds that
 * store lazily with double-checked locking and hands it three preference suppliers. Reads go
 * through requirePreferences, which opens a still-opening store on the calling thread; awaitOpen
 * does the same open on Dispatchers.IO. Writes go through applyEdit, which throws StorageException
 * on failure and otherwise republishes is_paired to the shared PAIRED flow. Pending unpair tokens
 * live in one newline-separated string that TokenParser parses.
 */
package app.kiosk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class PairingRepository {
    /**
     * Besides giving access to parseTokens, this object is the monitor getStore locks on when it
     * creates the store.
     */
    public static final TokenParser Companion = new TokenParser();
    /**
     * Keys wiped by PairingClearer. Pending unpair tokens, cleared_tokens and the unpair flags are
     * not in this list, so they survive an unpair.
     */
    public static final List PAIRING_KEYS = CollectionsKt.listOf(new String[]{"device_token", "is_paired", "device_id_internal", "device_name"});
    public static final AtomicLong operationCounter = new AtomicLong(0L);
    /**
     * Volatile, so the unlocked first read in getStore sees a fully built store once another
     * thread has published it.
     */
    public static volatile PairingStore instance;
    public final Context context;
    /**
     * Lazy holder for the plain motions_pairing_flags file; the file is opened only when its value
     * is first read.
     */
    public final Lazy preferencesHolder;
    /** Follows is_paired of the store; updated on open and after every edit through applyEdit. */
    public static final MutableStateFlow<Boolean> PAIRED = StateFlowKt.MutableStateFlow(false);
    public final MutableStateFlow<Boolean> paired = PAIRED;

    public PairingRepository(Context context) {
        context.getClass();
        this.preferencesHolder = LazyKt.lazy(() -> context.getSharedPreferences("motions_pairing_flags", 0));
        this.context = context;
    }

    /**
     * Throws IllegalStateException when the store still has no preferences after opening.
     */
    public final SharedPreferences requirePreferences() {
        PairingStore pairingStore = getStore();
        if (pairingStore.state == StoreState.OPENING) {
            pairingStore.openBlocking();
        }
        SharedPreferences sharedPreferences = pairingStore.prefs;
        if (sharedPreferences != null) {
            return sharedPreferences;
        }
        throw new IllegalStateException("PairingStore: penyimpanan cadangan tidak tersedia");
    }

    public final PairingStore getStore() {
        TokenParser companion = PairingRepository.Companion;
        Context storeContext = context;
        if (storeContext != null) {
            PairingStore pairingStore = PairingRepository.instance;
            if (pairingStore != null) {
                return pairingStore;
            }
            synchronized (companion) {
                pairingStore = PairingRepository.instance;
                if (pairingStore == null) {
                    // The application context is stored in place of the given one; the given
                    // context is kept only if getApplicationContext returns null.
                    Context applicationContext = storeContext.getApplicationContext();
                    if (applicationContext != null) {
                        storeContext = applicationContext;
                    }
                    // Suppliers by PrefsProvider kind: 0 opens the encrypted file, 1 deletes and
                    // recreates it, and 2 opens the plain fallback file.
                    pairingStore = new PairingStore(
                            "pairing-store",
                            new PrefsProvider(storeContext, 0),
                            new PrefsProvider(storeContext, 1),
                            new PrefsProvider(storeContext, 2),
                            null,
                            null,
                            null);
                    PairingRepository.instance = pairingStore;
                }
            }
            return pairingStore;
        }
        throw new IllegalArgumentException("Required value was null.");
    }

    /** Default-argument bridge: bit 0 of the mask resets unpairPending, bit 1 turns forgetServer off. */
    public static void clearPairing(PairingRepository repository, boolean unpairPending, int mask) {
        if ((mask & 1) != 0) {
            unpairPending = false;
        }
        // Example: mask 0 keeps the caller's unpairPending and makes forgetServer true. Mask 3
        // makes both false, so the edit removes only PAIRING_KEYS, plus the cleared_tokens record
        // in FALLBACK state.
        boolean forgetServer = (mask & 2) == 0;
        repository.applyEdit(new PairingClearer(repository, unpairPending, forgetServer));
    }

    /**
     * Reads go through requirePreferences, so they block while the store opens.
     */
    public final String getDeviceToken() {
        SharedPreferences sharedPreferences = requirePreferences();
        return sharedPreferences.getString("device_token", null);
    }

    public final boolean isPaired() {
        SharedPreferences sharedPreferences = requirePreferences();
        return sharedPreferences.getBoolean("is_paired", false);
    }

    /**
     * Returns Unit at once when the store is not opening. Otherwise load runs on Dispatchers.IO,
     * so the blocking open stays off the caller's thread.
     */
    public final Object awaitOpen(Continuation continuation) {
        Object obj = Unit.INSTANCE;
        if (getStore().state != StoreState.OPENING) {
            return obj;
        }
        obj = BuildersKt.withContext(Dispatchers.getIO(), (scope, c) -> load(), continuation);
        // COROUTINE_SUSPENDED must be passed straight back so that the caller's coroutine resumes
        // when the IO work ends.
        if (obj == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return obj;
        }
        return Unit.INSTANCE;
    }

    /**
     * Does nothing while the store has no preferences, and the result of the edit is ignored.
     */
    public final void resetPending() {
        PairingStore pairingStore = getStore();
        if (pairingStore.getPreferences() == null) {
            return;
        }
        getStore().applyEdit(false, editor -> {
            editor.remove("pending_unpair_tokens");
            editor.remove("pending_unpair_attempts");
            return Unit.INSTANCE;
        });
    }

    public final List<String> getPendingUnpairTokens() {
        TokenParser companion = PairingRepository.Companion;
        SharedPreferences sharedPreferences = getStore().getPreferences();
        // With no preferences yet this passes null, and parseTokens turns that into an empty list.
        String string = sharedPreferences != null ? sharedPreferences.getString("pending_unpair_tokens", null) : null;
        companion.getClass();
        return TokenParser.parseTokens(string);
    }

    /**
     * Does nothing while the store has no preferences. The new list is built from the current pending
     * tokens, and the write result is ignored.
     */
    public final void removePendingUnpairToken(String token) {
        token.getClass();
        if (getStore().getPreferences() == null) {
            return;
        }
        // Kotlin's minus removes only the first occurrence: [a, b, a] minus a gives [b, a].
        List<String> pendingUnpairTokens = CollectionsKt.minus(getPendingUnpairTokens(), token);
        getStore().applyEdit(false, editor -> {
            // An empty list clears the attempts counter along with the tokens.
            if (pendingUnpairTokens.isEmpty()) {
                editor.remove("pending_unpair_tokens");
                editor.remove("pending_unpair_attempts");
            } else {
                editor.putString("pending_unpair_tokens", CollectionsKt.joinToString(pendingUnpairTokens, "\n", "", "", -1, "...", null));
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Throws StorageException when the store reports that the write failed, so callers have to
     * handle that.
     */
    public final void applyEdit(kotlin.jvm.functions.Function1<? super SharedPreferences.Editor, ?> editor) {
        if (!getStore().applyEdit(true, editor)) {
            throw new StorageException("Penyimpanan perangkat gagal ditulis \u2014 coba lagi.");
        }
        // Runs only after a successful write, and re-reads is_paired through requirePreferences
        // rather than trusting the edit.
        paired.setValue(isPaired());
    }

    /** Opens the store on the calling thread if it is still opening. */
    public final Object load() {
        requirePreferences();
        return Unit.INSTANCE;
    }

    /** The pairing state: [paired] follows is_paired once the store is open. */
    public final PairingRepository state() {
        // While the store is opening, the flow keeps its current value (false at start), so this
        // call does not wait for the open.
        if (getStore().state != StoreState.OPENING) {
            paired.setValue(isPaired());
        }
        return this;
    }
}
