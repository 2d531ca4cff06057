package app.kiosk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import app.media.TaskFunction;
import app.media.TaskRunnerLambda;
import app.settings.SettingsLambda;
import diskcache.ActionFunction;
import diskcache.CacheCoroutine;
import errors.Failures;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import w3.x;

public final class PairingRepository {
    public static final TokenParser Companion = new TokenParser();
    /**
     * PairingClearer removes these keys in every mode, so a new pairing key must be listed here to
     * be cleared on unpair.
     */
    public static final List PAIRING_KEYS = t5.d_2.F(new String[]{"device_token", "is_paired", "device_id_internal", "device_name"});
    public static final AtomicLong operationCounter = new AtomicLong(0L);
    /**
     * volatile so the unlocked first read in getStore sees a fully constructed store.
     */
    public static volatile PairingStore instance;
    public final Context context;
    public final w3.m_2 preferencesHolder;

    public PairingRepository(Context context) {
        context.getClass();
        this.preferencesHolder = new w3.m_2(new TaskRunnerLambda(this, 8));
        this.context = context;
    }

    /**
     * Blocks the caller while the store is still opening, and fails if it still has no preferences
     * afterwards.
     */
    public final SharedPreferences getFallbackPreferences() {
        PairingStore pairingStore = getStore();
        if (pairingStore.state == StoreState.OPENING) {
            pairingStore.openBlocking();
        }
        SharedPreferences sharedPreferences = pairingStore.prefs;
        if (sharedPreferences != null) {
            return sharedPreferences;
        }
        Failures.failCheck("PairingStore: penyimpanan cadangan tidak tersedia");
        return null;
    }

    /**
     * Double-checked lazy creation of one process-wide store, locked on the shared Companion.
     */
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
                    // The application context is stored instead, so the static store does not hold
                    // the caller's context. If it is null, the given context is kept.
                    Context applicationContext = storeContext.getApplicationContext();
                    if (applicationContext != null) {
                        storeContext = applicationContext;
                    }
                    pairingStore = new PairingStore(
                            "pairing-store",
                            new PrefsProvider(storeContext, 0),
                            new PrefsProvider(storeContext, 1),
                            new PrefsProvider(storeContext, 2),
                            new SettingsLambda(5),
                            null,
                            3056);
                    PairingRepository.instance = pairingStore;
                }
            }
            return pairingStore;
        }
        Failures.failRequire("Required value was null.");
        return null;
    }

    /** Default-argument bridge: bit 0 of the mask resets unpairPending, bit 1 turns forgetServer off. */
    public static void clearPairing(PairingRepository repository, boolean unpairPending, int mask) {
        if ((mask & 1) != 0) {
            unpairPending = false;
        }
        // Example: mask 0 keeps unpairPending and sets forgetServer to true, while mask 3 makes
        // both false.
        boolean forgetServer = (mask & 2) == 0;
        repository.applyEdit(new PairingClearer(repository, unpairPending, forgetServer));
    }

    /**
     * Reads go through getFallbackPreferences, so they block while the store opens.
     */
    public final String getDeviceToken() {
        SharedPreferences sharedPreferences = getFallbackPreferences();
        return sharedPreferences.getString("device_token", null);
    }

    public final boolean isPaired() {
        SharedPreferences sharedPreferences = getFallbackPreferences();
        return sharedPreferences.getBoolean("is_paired", false);
    }

    /**
     * Returns at once unless the store is opening. Otherwise it waits on the IO dispatcher and
     * passes COROUTINE_SUSPENDED through when the call suspends.
     */
    public final Object awaitOpen(d4.c_2 continuation) {
        Object obj = x.a;
        if (getStore().state != StoreState.OPENING) {
            return obj;
        }
        obj = BuildersKt.withContext(Dispatchers.getIO(), new CacheCoroutine(this, null, 1), continuation);
        if (obj == c4.a_2.COROUTINE_SUSPENDED) {
            return obj;
        }
        return x.a;
    }

    /**
     * Does nothing without fallback preferences, and the result of the edit is ignored.
     */
    public final void resetPending() {
        PairingStore pairingStore = getStore();
        if (pairingStore.getFallbackPrefs() == null) {
            return;
        }
        getStore().applyEdit(false, new TaskFunction(13));
    }

    public final List getPendingUnpairTokens() {
        TokenParser companion = PairingRepository.Companion;
        SharedPreferences sharedPreferences = getStore().getFallbackPrefs();
        String string = sharedPreferences != null ? sharedPreferences.getString("pending_unpair_tokens", null) : null;
        companion.getClass();
        return TokenParser.parseTokens(string);
    }

    /**
     * Does nothing without fallback preferences. The new list is built from the current pending
     * tokens, and the write result is ignored.
     */
    public final void addPendingUnpairToken(String token) {
        token.getClass();
        if (getStore().getFallbackPrefs() == null) {
            return;
        }
        ArrayList pendingUnpairTokens = x3.r.x0(getPendingUnpairTokens(), token);
        getStore().applyEdit(false, new ActionFunction(pendingUnpairTokens, 7));
    }

    /**
     * Throws AssetDownloader when the store reports that the write failed, so callers have to
     * handle that.
     */
    public final void applyEdit(l4.c_2 editor) {
        if (!getStore().applyEdit(true, editor)) {
            throw new AssetDownloader("Penyimpanan perangkat gagal ditulis \u2014 coba lagi.");
        }
    }
}
