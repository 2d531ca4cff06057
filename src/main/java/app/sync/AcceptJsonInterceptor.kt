package app.sync

import okhttp3.Interceptor
import okhttp3.Response

/** Interceptor OkHttp — pasang sekali; header berlaku untuk semua request. */
class AcceptJsonInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any Accept value the caller already set, so every response is
        // requested as JSON.
        val request = chain.request().newBuilder()
            .header("Accept", "application/json")
            .build()
        return chain.proceed(request)
    }
}
