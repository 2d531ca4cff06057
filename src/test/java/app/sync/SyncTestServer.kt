/*
 * Runs a JDK HttpServer on a random loopback port that answers each path from its own queue of
 * status and body. It logs every request's method, URI and Authorization header. stores() then
 * builds fresh repositories whose base URL points at this server.
 */
package app.sync

import android.content.Context
import app.kiosk.PairingRepository
import app.kiosk.PinStore
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

/** A server on 127.0.0.1 answering each path with the next queued (code, body); records requests. */
class SyncTestServer : AutoCloseable {
    /**
     * Keys are full paths with the /api/v1 prefix, and each queued answer is used once.
     */
    val answers = mutableMapOf<String, ArrayDeque<Pair<Int, String>>>()
    val requests = mutableListOf<String>()
    val authorizations = mutableListOf<String?>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { ex ->
            val path = ex.requestURI.toString()
            synchronized(requests) {
                requests.add("${ex.requestMethod} $path")
                authorizations.add(ex.requestHeaders.getFirst("Authorization"))
            }
            // A path with no queue, or with an empty one, gets a 404 with an empty object.
            val (code, body) = answers[ex.requestURI.path]?.removeFirstOrNull() ?: (404 to "{}")
            val bytes = body.toByteArray()
            // A length of -1 tells HttpServer there is no body, which is how empty answers are
            // sent.
            ex.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        start()
    }
    val port get() = server.address.port

    fun answer(path: String, code: Int, body: String) {
        answers.getOrPut("/api/v1/$path") { ArrayDeque() }.add(code to body)
    }

    /** Fresh stores (as after a process start) pointed at this server, as the operator would set it. */
    fun stores(context: Context): Pair<PairingRepository, PinStore> {
        // Both instance fields are cleared before the new objects are built.
        PairingRepository.instance = null
        PinStore.instance = null
        // commit() writes synchronously, so the URL and url_known are stored before the
        // constructors run.
        context.getSharedPreferences("motions_settings_flags", 0).edit()
            .putString("base_url_mirror", "http://127.0.0.1:$port/api/v1").putBoolean("url_known", true).commit()
        return PairingRepository(context) to PinStore(context)
    }

    override fun close() = server.stop(0)
}
