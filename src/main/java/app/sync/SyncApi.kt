/*
 * Declares the player's sync endpoints as a Retrofit interface. Each suspend method returns the
 * whole Response, so callers read the status code and the body themselves. The paths are relative,
 * so Retrofit resolves them against the client's base URL.
 */
package app.sync

import id.motions.player.data.network.dto.DeltaSyncResponse
import id.motions.player.data.network.dto.FullSyncResponse
import id.motions.player.data.network.dto.HeartbeatRequest
import id.motions.player.data.network.dto.HeartbeatResponse
import id.motions.player.data.network.dto.PairRequest
import id.motions.player.data.network.dto.PairResponse
import id.motions.player.data.network.dto.ReclaimRequest

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/** Kontrak endpoint sinkronisasi player. */
interface SyncApi {

    @POST("player/pair")
    suspend fun pair(@Body request: PairRequest): Response<PairResponse>

    /**
     * Reclaim answers with the same PairResponse type as pair.
     */
    @POST("player/reclaim")
    suspend fun reclaim(@Body request: ReclaimRequest): Response<PairResponse>

    @GET("player/sync")
    suspend fun deltaSync(@Query("since") sinceIso: String?): Response<DeltaSyncResponse>

    @GET("player/full-sync")
    suspend fun fullSync(): Response<FullSyncResponse>

    @POST("player/heartbeat")
    suspend fun heartbeat(@Body request: HeartbeatRequest): Response<HeartbeatResponse>

    /**
     * Adds no Authorization header itself and relies on the client's interceptors; unpairWithToken
     * below passes one per call instead.
     */
    @POST("player/unpair")
    suspend fun unpair(): Response<Unit>

    /** Unpair dengan header Authorization yang diberikan langsung. */
    @POST("player/unpair")
    suspend fun unpairWithToken(@Header("Authorization") authorization: String): Response<Unit>
}
