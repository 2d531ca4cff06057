package app.kiosk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class TokenParser {
    /** Splits a newline-separated token list, trimming each entry and dropping blank ones. */
    public static List parseTokens(String text) {
        List tokens;
        if (text != null) {
            char[] delimiters = new char[1];
            delimiters[0] = '\n';
            Iterable parts = StringsKt.split(text, delimiters, false, 0);
            ArrayList trimmed = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
            Iterator iterator = parts.iterator();
            while (iterator.hasNext()) {
                trimmed.add(StringsKt.trim((CharSequence) iterator.next()).toString());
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
        // Null input returns the empty list. Non-null input always gets a new list, which may be empty.
        return tokens == null ? CollectionsKt.emptyList() : tokens;
    }
}
