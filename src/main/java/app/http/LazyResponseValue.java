package app.http;

import common.MathUtil;

import functions.NodeFactory;

import java.util.regex.Pattern;

import net.Charsets;
import net.MediaType;

import serial.BuiltinSerializers;

/**
 * Deferred response value chosen by kind. Kind 0 reads the body from the headers; any other kind
 * parses the Content-Type header.
 */
public final class LazyResponseValue implements NodeFactory {
    public final int kind;
    public final HttpResponse response;

    public LazyResponseValue(HttpResponse httpResponse, int i) {
        this.kind = i;
        this.response = httpResponse;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                final Charsets charsets = Charsets.INSTANCE;
                return BuiltinSerializers.readBody(this.response.headers);
            }
            default: {
                final String contentType = this.response.headers.header("Content-Type");
                MediaType mediaType = null;
                // A missing or malformed Content-Type gives null instead of an exception.
                if (contentType != null) {
                    final Pattern pattern = MediaType.PATTERN;
                    try {
                        mediaType = MathUtil.parseMediaType(contentType);
                    } catch (IllegalArgumentException e) {
                        // A malformed content type yields null
                    }
                }
                return mediaType;
            }
        }
    }
}
