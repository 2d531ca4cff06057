/*
 * Opens preference files encrypted with androidx.security: keys use AES256-SIV and values use
 * AES256-GCM, under a Keystore master key. recreate rebuilds a file by deleting it first.
 * isUnrecoverable sorts exceptions by class simple name or by message text.
 */
package app.kiosk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;


import java.io.File;
import java.util.Locale;
import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

public final class SecurePrefs {
    public static final SecurePrefs INSTANCE = new SecurePrefs();
    /**
     * Six delays in milliseconds, doubling from 250 to 2000 and then holding at 3000.
     */
    public static final long[] RETRY_DELAYS_MS = {250L, 500L, 1000L, 2000L, 3000L, 3000L};
    /**
     * Matched against getSimpleName, so a class from any package that has one of these names
     * counts.
     */
    public static final Set UNRECOVERABLE_EXCEPTIONS = SetsKt.setOf(new String[]{"AEADBadTagException", "BadPaddingException", "InvalidProtocolBufferException", "KeyPermanentlyInvalidatedException"});

    /** Walks up to ten causes looking for signs that the encrypted file can no longer be decrypted. */
    public static boolean isUnrecoverable(Exception exception) {
        int i = 0;
        // Counting the exception itself, at most ten throwables are checked, which also ends the
        // walk on a cyclic cause chain.
        for (Throwable cause = exception; cause != null && i < 10; cause = cause.getCause()) {
            String simpleName = cause.getClass().getSimpleName();
            if (UNRECOVERABLE_EXCEPTIONS.contains(simpleName)) {
                return true;
            }
            String message = cause.getMessage();
            // A null message becomes an empty string. Lower-casing with Locale.ROOT lets a message
            // such as Decryption Failed match.
            String lowerCase = message == null ? "" : message.toLowerCase(Locale.ROOT);
            lowerCase.getClass();
            if (StringsKt.contains(lowerCase, "decryption failed", false) || StringsKt.contains(lowerCase, "could not decrypt", false)) {
                return true;
            }
            i++;
        }
        return false;
    }

    public static SharedPreferences createEncrypted(Context context, String fileName) {
        try {
        // Returns the alias of the master key in the Android Keystore, creating the key on first
        // use.
        String masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC);
        masterKeyAlias.getClass();
        SharedPreferences prefs = EncryptedSharedPreferences.create(fileName, masterKeyAlias, context, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
        prefs.getClass();
        return prefs;
        } catch (java.security.GeneralSecurityException | java.io.IOException e) {
            // Thrown on as unchecked; isUnrecoverable still finds the cause.
            throw new IllegalStateException(e);
        }
    }

    /** Deletes the damaged preferences file and creates a fresh encrypted one. */
    public static SharedPreferences recreate(Context context, String fileName) {
        try {
            Log.w("SecurePrefs", "Berkas " + fileName + " rusak \u2014 dibuat ulang.");
        } catch (Throwable unused) {
        }
        // Below API 24 there is no deleteSharedPreferences, so this path clears the file with
        // commit, which empties the cached instance and its file, then deletes the XML file
        // itself.
        if (Build.VERSION.SDK_INT >= 24) {
            context.deleteSharedPreferences(fileName);
        } else {
            context.getSharedPreferences(fileName, 0).edit().clear().commit();
            new File(context.getApplicationInfo().dataDir, "shared_prefs/" + fileName + ".xml").delete();
        }
        // If creating the file fails again, the IllegalStateException from createEncrypted reaches
        // the caller.
        return createEncrypted(context, fileName);
    }
}
