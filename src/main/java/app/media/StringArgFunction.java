/*
 * One-argument function carrying a string, with $kind choosing the action. Kind 0 marks semantics
 * as an image described by the string, kind 1 fetches the asset_cache row for that url, kind 2
 * deletes it, and any other kind merges a text line with the string. Checked exceptions leave
 * invoke unwrapped.
 */
package app.media;

import androidx.compose.ui.semantics.Role;
import androidx.compose.ui.semantics.SemanticsPropertiesKt;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;

import entity.AssetEntry;

// Lambdas que capturam String

public final class StringArgFunction implements l4.c_2 {
    /**
     * Fixed per instance; it also fixes what invoke's argument must be, and a mismatch throws
     * ClassCastException.
     */
    public final int $kind;
    public final String $url;

    public StringArgFunction(String str, int i) {
        this.$kind = i;
        this.$url = str;
    }

    @Override
    public final Object invoke(Object r) {
        try {
            switch (this.$kind) {
                case 0: {
                    SemanticsPropertyReceiver semantics = (SemanticsPropertyReceiver) r;
                    SemanticsPropertiesKt.setContentDescription(semantics, this.$url);
                    SemanticsPropertiesKt.setRole_kuIjeqM(semantics, Role.Companion.getImage_o7Vup1c());
                    return w3.x.a;
                }
                case 1: {
                    String $url = this.$url;
                    f1.a_2 g6 = (f1.a_2) r;
                    // LIMIT 1 yields at most one entry, and no matching row returns null.
                    f1.c_2 statement$iv6 = g6.G("SELECT * FROM asset_cache WHERE url = ? LIMIT 1");
                    try {
                        f1.c_2 it6 = statement$iv6;
                        it6.i(1, $url);
                        // Column indexes are looked up by name before reading, so the table's
                        // column order doesn't matter.
                        int columnIndex$iv43 = t5.l_2.v(it6, "url");
                        int columnIndex$iv44 = t5.l_2.v(it6, "local_path");
                        int columnIndex$iv45 = t5.l_2.v(it6, "checksum");
                        int columnIndex$iv46 = t5.l_2.v(it6, "size_bytes");
                        int columnIndex$iv47 = t5.l_2.v(it6, "last_used_ms");
                        int columnIndex$iv48 = t5.l_2.v(it6, "updated_at");
                        AssetEntry $receiver3;
                        if (it6.B()) {
                            // Only checksum may be null; the other columns are read without a null
                            // check.
                            $receiver3 = new AssetEntry(it6.t(columnIndex$iv43), it6.t(columnIndex$iv44), it6.isNull(columnIndex$iv45) ? null : it6.t(columnIndex$iv45), it6.getLong(columnIndex$iv46), it6.getLong(columnIndex$iv47), it6.t(columnIndex$iv48));
                        } else {
                            $receiver3 = null;
                        }
                        return $receiver3;
                    } finally {
                        // Closing in finally releases the statement both on return and when a read
                        // throws.
                        statement$iv6.close();
                    }
                }
                case 2: {
                    String $url2 = this.$url;
                    f1.a_2 g7 = (f1.a_2) r;
                    f1.c_2 statement$iv7 = g7.G("DELETE FROM asset_cache WHERE url = ?");
                    try {
                        f1.c_2 it7 = statement$iv7;
                        it7.i(1, $url2);
                        // One step runs the delete, and w3.x.a is returned whether or not any row
                        // matched.
                        it7.B();
                        return w3.x.a;
                    } finally {
                        statement$iv7.close();
                    }
                }
                default: {
                    String line = (String) r;
                    // If t4.k_2.j0 accepts line, the longer string wins, with ties going to line:
                    // url "abc" and line "ab" give "abc". Otherwise line is appended, so "ab" then
                    // "cd" gives "abcd".
                    return t4.k_2.j0(line) ? line.length() < this.$url.length() ? this.$url : line : this.$url.concat(line);
                }
            }
        } catch (Throwable throwable) {
            // The throw keyword tells the compiler this path ends; the helper itself never
            // returns.
            throw rethrowUnchecked(throwable);
        }
    }

    // Rethrows checked exceptions without wrapping them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
