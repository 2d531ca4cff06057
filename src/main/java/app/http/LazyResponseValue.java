package app.http;

import coil.network.CacheResponse;

import kotlin.jvm.functions.Function0;

import okhttp3.CacheControl;
import okhttp3.MediaType;

/**
 * Deferred response value chosen by kind. Kind 0 parses the Cache-Control headers; any other kind
 * parses the Content-Type header.
 */
public final class LazyResponseValue implements Function0 {
    public final int kind;
    public final CacheResponse response;

    public LazyResponseValue(CacheResponse response, int kind) {
        this.kind = kind;
        this.response = response;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                return CacheControl.Companion.parse(this.response.getResponseHeaders());
            }
            default: {
                final String contentType = this.response.getResponseHeaders().get("Content-Type");
                MediaType mediaType = null;
                // A missing or malformed Content-Type gives null instead of an exception.
                if (contentType != null) {
                    try {
                        mediaType = MediaType.Companion.get(contentType);
                    } catch (IllegalArgumentException e) {
                        // A malformed content type yields null
                    }
                }
                return mediaType;
            }
        }
    }
}
