package app.sync;

import id.motions.player.data.network.dto.DeltaSyncResponse;
import id.motions.player.data.network.dto.FullSyncResponse;
import id.motions.player.data.network.dto.HeartbeatRequest;
import id.motions.player.data.network.dto.HeartbeatResponse;
import id.motions.player.data.network.dto.PairRequest;
import id.motions.player.data.network.dto.PairResponse;
import id.motions.player.data.network.dto.ReclaimRequest;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Kontrak endpoint sinkronisasi player. */
public interface SyncApi {

    /**
     * Paths have no leading slash, so Retrofit resolves them under the base URL's path. Each
     * method suspends and returns a Response, so non-2xx codes arrive as responses, not
     * exceptions.
     */
    @POST("player/pair")
    Object pair(@Body PairRequest request, Continuation<? super Response<PairResponse>> continuation);

    @POST("player/reclaim")
    Object reclaim(@Body ReclaimRequest request, Continuation<? super Response<PairResponse>> continuation);

    /**
     * since goes out as a string query parameter.
     */
    @GET("player/sync")
    Object deltaSync(@Query("since") String since, Continuation<? super Response<DeltaSyncResponse>> continuation);

    @GET("player/full-sync")
    Object fullSync(Continuation<? super Response<FullSyncResponse>> continuation);

    @POST("player/heartbeat")
    Object heartbeat(@Body HeartbeatRequest request, Continuation<? super Response<HeartbeatResponse>> continuation);

    @POST("player/unpair")
    Object unpair(Continuation<? super Response<Unit>> continuation);

    /** Unpair dengan header Authorization yang diberikan langsung. */
    @POST("player/unpair")
    Object unpairWithToken(@Header("Authorization") String authorization,
                           Continuation<? super Response<Unit>> continuation);
}
