/*
 * Makes a URL absolute against a base URL's origin, returning the trimmed input unchanged when it
 * is empty, already has a scheme, or the base lacks a scheme or host.
 */
package calnonex;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class UrlResolver {
    public static final kotlin.text.Regex SCHEME_PATTERN = new kotlin.text.Regex("^[A-Za-z][A-Za-z0-9+.-]*:");

    public static String resolveUrl(String input, String base) {
        CharSequence buffer = kotlin.text.StringsKt.trim((CharSequence) input);
        String url = buffer.toString();

        boolean isBlank = url.length() == 0;
        if (isBlank) {
            return url;
        }

        // A leading letter-run followed by a colon counts as a scheme, so "mailto:x" and also
        // "localhost:8080/x" are returned unchanged.
        Matcher matcher = SCHEME_PATTERN.toPattern().matcher(url);
        boolean hasScheme = matcher.find();
        if (hasScheme) {
            return url;
        }

        URI uri;

        // A base that fails to parse gives no scheme or host, so the trimmed input is returned as
        // is.
        try {
            CharSequence baseBuffer = kotlin.text.StringsKt.trim((CharSequence) base);
            String baseString = baseBuffer.toString();
            uri = new URI(baseString);
        } catch (Throwable ignored) {
            uri = null;
        }


        String scheme = uri != null ? uri.getScheme() : null;
        String host = uri != null ? uri.getHost() : null;

        boolean hasSchemeAndHost = (scheme != null && host != null);

        if (hasSchemeAndHost) {
            boolean isProtocolRelative = kotlin.text.StringsKt.startsWith(url, "//", false);
            if (isProtocolRelative) {
                return scheme + ":" + url;
            }

            StringBuilder sb = new StringBuilder();
            sb.append(scheme);
            sb.append("://");
            sb.append(host);

            int port = uri.getPort();
            if (port != -1) {
                sb.append(':');
                sb.append(port);
            }

            String origin = sb.toString();
            boolean startsWithSlash = kotlin.text.StringsKt.startsWith(url, "/", false);

            String resolved;
            if (startsWithSlash) {
                resolved = origin + url;
            } else {
                resolved = origin + "/" + url;
            }
            url = resolved;
        }

        return url;
    }

}
