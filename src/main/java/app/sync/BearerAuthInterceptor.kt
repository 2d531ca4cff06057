package app.sync

import app.kiosk.PairingRepository
import java.net.URI
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Mencegah kebocoran device token (Authorization: Bearer) ke host lain: hanya ditempel saat request
 * mengakses host yang sama dengan base URL server sync. Kalau request sudah membawa Authorization,
 * di-pass apa adanya tanpa diubah.
 */
class BearerAuthInterceptor(
    private val tokenStore: PairingRepository,
    private val baseUrlProvider: () -> String,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // An Authorization header set by the caller always wins and is never overwritten.
        if (request.header("Authorization") != null) return chain.proceed(request)

        val token = tokenStore.getDeviceToken() ?: return chain.proceed(request)
        // A base URL that fails to parse or has no host gives a blank host, and then no token is
        // attached.
        val baseHost = runCatching { URI(baseUrlProvider()).host ?: "" }.getOrDefault("")
        // Only the host is compared, case-insensitively. Scheme and port are not checked.
        if (baseHost.isBlank() || !request.url.host.equals(baseHost, ignoreCase = true)) {
            return chain.proceed(request)
        }

        val authed = request.newBuilder()
            .header("Authorization", "Bearer $token")
            .build()
        return chain.proceed(authed)
    }
}
