/*
 * Runs PlayerService.sendHeartbeat against a local HttpServer that records each request body and
 * answers with the test's status and reply. SyncHolderManager.current is pointed at a Retrofit
 * SyncApi bound to that server. Each test sets the reply, logs TriggerLog events if it needs them,
 * calls sendHeartbeat inside runBlocking, and checks the recorded bodies, TriggerLog and
 * ClockSource. Setup resets ClockSource and empties TriggerLog's queue and pending, so events and
 * clock corrections do not carry over between tests.
 */
package id.motions.player.core

import app.kiosk.PairingRepository
import app.kiosk.PinStore
import app.net.ApiClient
import app.sync.ApiHolder
import app.sync.SyncApi
import app.sync.SyncHolderManager
import org.robolectric.RuntimeEnvironment
import calnonex.ClockSource
import calnonex.TriggerLog
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.sun.net.httpserver.HttpServer
import id.motions.player.data.network.dto.TriggerDataDto
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PlayerServiceTest {
    /**
     * Port 0 lets the system pick a free port, which is read back from server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val bodies = mutableListOf<String>()
    private var status = 200
    private var reply = "{}"

    @Before
    fun start() {
        server.createContext("/api/v1/player/heartbeat") { ex ->
            bodies += ex.requestBody.readBytes().decodeToString()
            // SERVER_TIME stands for the server's clock, ten minutes ahead of this device.
            val out = reply.replace("SERVER_TIME", (System.currentTimeMillis() + 600_000L).toString()).toByteArray()
            // The body is sent with whatever status the test set, including 500.
            ex.sendResponseHeaders(status, out.size.toLong())
            ex.responseBody.use { it.write(out) }
        }
        server.start()
        val api = Retrofit.Builder()
            .baseUrl("http://127.0.0.1:${server.address.port}/api/v1/")
            .addConverterFactory(ApiClient.json.asConverterFactory("application/json".toMediaType()))
            .build().create(SyncApi::class.java)
        val context = RuntimeEnvironment.getApplication()
        SyncHolderManager.current = ApiHolder(api, PairingRepository(context), PinStore(context))
        ClockSource.reset()
        synchronized(TriggerLog.queue) {
            TriggerLog.queue.clear()
            TriggerLog.pending.clear()
        }
    }

    @After
    fun stop() = server.stop(0)

    /**
     * A getter, so every read builds a new service. The PIN test keeps one instance in s so both
     * heartbeats use it.
     */
    private val service get() = Robolectric.buildService(PlayerService::class.java).get()

    @Test
    fun heartbeatCarriesTheLogAndIsAcked() = runBlocking {
        reply = """{"data":{"needs_resync":false,"time_simulation":{"id":5,"start_local":"2024-01-15 11:55:00"}},"message":"ok"}"""
        TriggerLog.log("mode", TriggerDataDto(mode = "MAIN"))
        assertTrue(PlayerService.sendHeartbeat(service))
        assertTrue(bodies.single().contains("\"mode\":\"MAIN\""))
        assertTrue(bodies.single().contains("\"app_version\""))
        // The logged event is in neither queue nor pending afterwards, so the batch was acked
        // after the 200.
        assertEquals(0, TriggerLog.queue.size + TriggerLog.pending.size)
        // The time_simulation id 5 from the reply is kept in ClockSource.pendingDto.
        assertEquals(5L, ClockSource.pendingDto.id)
    }

    @Test
    fun pinResetAndServerTimeAreAppliedAndReported() = runBlocking {
        reply = """{"data":{"reset_pin":"yes","reset_pin_id":"7","server_time":SERVER_TIME}}"""
        val s = service
        PlayerService.sendHeartbeat(s)
        reply = "{}"
        PlayerService.sendHeartbeat(s)
        // The reset requested with id "7" as a string is acknowledged on the next heartbeat as the
        // number 7.
        assertTrue(bodies[1].contains("\"pin_reset_ack\":7"))
        // The skew is 600 s from the ten-minute lead, with one second either way for the time
        // between reply and measurement.
        assertTrue(Regex("\"clock_skew_s\":(599|600|601)").containsMatchIn(bodies[1]))
        assertTrue(ClockSource.clockCorrectionMs in 599_000L..601_000L)
    }

    @Test
    fun failedHeartbeatKeepsTheEvents() = runBlocking {
        status = 500
        TriggerLog.log("mode", TriggerDataDto(mode = "IQAMA"))
        // A 500 makes sendHeartbeat return false, and the event is back in the queue rather than
        // lost.
        assertFalse(PlayerService.sendHeartbeat(service))
        assertEquals("IQAMA", (TriggerLog.queue.single() as id.motions.player.data.network.dto.TriggerEventDto).data.mode)
    }
}
