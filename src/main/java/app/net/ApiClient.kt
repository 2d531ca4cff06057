package app.net

import app.kiosk.PairingRepository
import app.kiosk.PinStore
import app.sync.AcceptJsonInterceptor
import app.sync.BearerAuthInterceptor
import app.sync.SettingsCheckLambda
import app.sync.SyncApi
import app.sync.BaseUrlInterceptor
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

object ApiClient {
    /** JSON of the server API: unknown keys ignored, nulls left out. */
    @JvmField
    val json: Json = Json { ignoreUnknownKeys = true; explicitNulls = false; encodeDefaults = true }

    /**
     * The sync API. Requests go to the sentinel base "http://motions-base.invalid/", which
     * [BaseUrlInterceptor] rewrites to the configured server (opening the settings store first)
     * before [BearerAuthInterceptor] adds the token for that host.
     */
    @JvmStatic
    fun createApi(pairing: PairingRepository, pin: PinStore): SyncApi = Retrofit.Builder()
        .baseUrl("http://motions-base.invalid/")
        .client(
            OkHttpClient.Builder()
                .addInterceptor(BaseUrlInterceptor { _: Long -> pin.getSecurePrefs(); pin.baseUrl })
                .addInterceptor(AcceptJsonInterceptor())
                // Kind 0 reads the configured URL, "" while it is unknown.
                .addInterceptor(BearerAuthInterceptor(pairing, SettingsCheckLambda(pin, 0) as () -> String))
                .build(),
        )
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()
        .create(SyncApi::class.java)
}
