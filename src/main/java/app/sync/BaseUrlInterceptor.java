/*
 * OkHttp interceptor that moves requests aimed at the sentinel prefix onto the server base URL,
 * which it reads from settings when the request runs; other requests pass through untouched. It
 * asks the provider function for the base with a timeout argument, trims it, makes it end in a
 * slash, checks that it parses as an HttpUrl, then joins it with whatever follows the prefix. When
 * no base arrives, or the base or the joined URL fails to parse, it reports through
 * ErrorHelper.failRequest instead of proceeding.
 */
package app.sync;

import app.util.ErrorHelper;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Interceptor: protokol + host server diisi dari pengaturan saat request dijalankan.
 * Sentinel "http://motions-base.invalid/". Kosong/invalid -> request ditunda.
 */
public final class BaseUrlInterceptor implements Interceptor {

    public final Function1 baseUrlProvider;

    public BaseUrlInterceptor(Function1 baseUrlProvider) {
        this.baseUrlProvider = baseUrlProvider;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws java.io.IOException {
        Request request = chain.request();
        String url = request.url().toString();
        if (!StringsKt.startsWith(url, "http://motions-base.invalid/", false)) {
            return chain.proceed(request);
        }
        // Alamat server dari pengaturan, ditunggu paling lama 12000 ms.
        String baseUrl = (String) baseUrlProvider.invoke(12000L);
        // A null from the provider is reported as the settings store not being ready, separately
        // from an empty or unparsable address.
        if (baseUrl != null) {
            boolean isSentinel = StringsKt.startsWith(url, "http://motions-base.invalid/", false);
            HttpUrl target = null;
            if (isSentinel) {
                String base = StringsKt.trim((CharSequence) baseUrl).toString();
                if (base.length() != 0) {
                    if (!StringsKt.endsWith(base, "/", false)) {
                        base = base.concat("/");
                    }
                    HttpUrl baseHttpUrl = null;
                    try {
                        baseHttpUrl = HttpUrl.get(base);
                    } catch (IllegalArgumentException ignored) {
                    }
                    if (baseHttpUrl != null) {
                        // Example: a base B without a trailing slash becomes B + "/", and a
                        // request for the sentinel plus "v1/sync?x=1" becomes B + "/v1/sync?x=1",
                        // because the query stays in the string after the prefix is removed.
                        String fullUrl = base.concat(StringsKt.removePrefix(url, "http://motions-base.invalid/"));
                        try {
                            target = HttpUrl.get(fullUrl);
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                }
            }
            if (target != null) {
                Request.Builder builder = request.newBuilder();
                builder.url(target);
                return chain.proceed(builder.build());
            }
            ErrorHelper.failRequest("Alamat server belum diatur/tidak valid \u2014 request ditunda.");
            return null;
        }
        ErrorHelper.failRequest("Penyimpanan setelan belum siap \u2014 request ditunda.");
        return null;
    }
}
