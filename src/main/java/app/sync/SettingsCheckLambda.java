/*
 * A single Function0 whose kind, fixed at construction, selects one of several settings reads on a
 * PinStore. Kinds 0 and 1 both return the stored base URL, with null turned into an empty string.
 * Kind 2 refreshes the store and kind 3 opens the flags preferences file. Kind 4 tells whether the
 * settings preferences file holds any key besides security-crypto metadata, and any other kind
 * asks the store whether the URL is known. Kind 4 and the default return a boxed boolean.
 */
package app.sync;

import android.content.Context;
import android.content.SharedPreferences;

import app.kiosk.PinStore;
import app.util.ErrorHelper;

import java.util.Collection;
import java.util.Iterator;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class SettingsCheckLambda implements Function0 {
    public final int kind;
    public final PinStore store;

    public SettingsCheckLambda(PinStore pinStore, int kind) {
        this.kind = kind;
        this.store = pinStore;
    }

    @Override
    public final Object invoke() {
        boolean booleanValue;
        switch (this.kind) {
            case 0: {
                String baseUrl = this.store.getBaseUrl();
                return baseUrl == null ? "" : baseUrl;
            }
            case 1: {
                String baseUrl = this.store.getBaseUrl();
                return baseUrl == null ? "" : baseUrl;
            }
            case 2: {
                PinStore pinStore = this.store;
                try {
                    // Any throwable from the refresh is swallowed, so the caller always gets Unit
                    // back.
                    pinStore.getStore().refresh();
                } catch (Throwable ignored) {
                }
                return Unit.INSTANCE;
            }
            case 3: {
                Context context = this.store.context;
                SharedPreferences sharedPreferences;
                if (context != null) {
                    // Mode 0 is Context.MODE_PRIVATE.
                    sharedPreferences = context.getSharedPreferences("motions_settings_flags", 0);
                } else {
                    // With no context it reports through ErrorHelper.failMissingValue and, if that
                    // call returns, yields null.
                    ErrorHelper.failMissingValue("Required value was null.");
                    sharedPreferences = null;
                }
                return sharedPreferences;
            }
            case 4: {
                // true bila ada kunci di luar metadata keyset androidx security-crypto; error dianggap true.
                Object result;
                try {
                    Context context = this.store.context;
                    if (context == null) {
                        throw new IllegalArgumentException("Required value was null.");
                    }
                    boolean hasOtherKeys = false;
                    Iterable<String> keys = context.getSharedPreferences("motions_settings_prefs", 0).getAll().keySet();
                    // An empty key set skips the loop and leaves the answer false; the instanceof
                    // test only lets a Collection short-circuit on isEmpty.
                    if (!(keys instanceof Collection) || !((Collection) keys).isEmpty()) {
                        Iterator<String> it = keys.iterator();
                        while (it.hasNext()) {
                            String key = it.next();
                            // Example: if every key carries the security-crypto prefix the answer
                            // is false, while a single key without it gives true and stops the
                            // scan.
                            if (!StringsKt.startsWith(key, "__androidx_security_crypto_encrypted_prefs_", false)) {
                                hasOtherKeys = true;
                                break;
                            }
                        }
                    }
                    result = hasOtherKeys;
                } catch (Throwable e) {
                    result = new Result.Failure(e);
                }
                // Any failure, including a missing context, maps to true, so this check leans
                // toward reporting that settings exist.
                booleanValue = (Boolean) (result instanceof Result.Failure ? Boolean.TRUE : result);
                break;
            }
            default:
                booleanValue = this.store.isUrlKnown();
                break;
        }
        return booleanValue;
    }
}
