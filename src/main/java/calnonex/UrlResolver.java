package calnonex;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class UrlResolver {
    public static final t4.j_2 SCHEME_PATTERN = new t4.j_2("^[A-Za-z][A-Za-z0-9+.-]*:");

    public static String resolveUrl(String input, String base) {
        CharSequence buffer = t4.k_2.A0(input);
        String url = buffer.toString();

        boolean isBlank = url.length() == 0;
        if (isBlank) {
            return url;
        }

        t4.j_2 pattern = SCHEME_PATTERN;
        Matcher matcher = ((Pattern) pattern.b).matcher(url);
        boolean hasScheme = matcher.find();
        if (hasScheme) {
            return url;
        }

        URI uri;

        try {
            CharSequence baseBuffer = t4.k_2.A0(base);
            String baseString = baseBuffer.toString();
            uri = new URI(baseString);
        } catch (Throwable ignored) {
            uri = null;
        }


        String scheme = uri != null ? uri.getScheme() : null;
        String host = uri != null ? uri.getHost() : null;

        boolean hasSchemeAndHost = (scheme != null && host != null);

        if (hasSchemeAndHost) {
            boolean isProtocolRelative = t4.r.X(url, "//", false);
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

            String base2 = sb.toString();
            boolean startsWithSlash = t4.r.X(url, "/", false);

            String resolved;
            if (startsWithSlash) {
                resolved = base2 + url;
            } else {
                resolved = base2 + "/" + url;
            }
            url = resolved;
        }

        return url;
    }

}
