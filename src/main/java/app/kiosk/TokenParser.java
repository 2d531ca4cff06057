package app.kiosk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TokenParser {
    /** Splits a newline-separated token list, trimming each entry and dropping blank ones. */
    public static List parseTokens(String str) {
        List tokens;
        if (str != null) {
            char[] delimiters = new char[1];
            delimiters[0] = '\n';
            Iterable parts = t4.k_2.t0(str, delimiters);
            ArrayList trimmed = new ArrayList(x3.s.W(parts, 10));
            Iterator iterator = parts.iterator();
            while (iterator.hasNext()) {
                trimmed.add(t4.k_2.A0((String) iterator.next()).toString());
            }
            tokens = new ArrayList();
            for (Object token : trimmed) {
                // Entries that are empty after trimming are dropped.
                if (((String) token).length() > 0) {
                    tokens.add(token);
                }
            }
        } else {
            tokens = null;
        }
        // Null input returns x3.y_2.a. Non-null input always gets a new list, which may be empty.
        return tokens == null ? x3.y_2.a : tokens;
    }
}
