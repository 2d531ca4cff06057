package id.motions.player

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start on a fresh install: PlayerApplication and MainActivity come up, show the loading
 * screen while the device is reclaimed, and the pairing screen once the server does not know the
 * device. The "server" is a local socket that answers 404 to everything, after 1.5 s.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = TV_SCREEN)
class StartTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            // A slow answer keeps the loading screen up while the test looks at it.
            Thread.sleep(1500)
            val body = """{"message":"Perangkat tidak dikenal."}""".toByteArray()
            exchange.sendResponseHeaders(404, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    @After
    fun stop() = server.stop(0)

    @Test
    fun freshInstallShowsLoadingThenPairing() {
        val host = Host("http://127.0.0.1:${server.address.port}")
        assertTrue(host.shownTexts().toString(), "Memuat data masjid..." in host.shownTexts())
        var waited = 0
        while ("Pasangkan Perangkat" !in host.shownTexts() && waited++ < 20) host.idle(0.5)
        assertTrue(host.shownTexts().toString(), "Pasangkan Perangkat" in host.shownTexts())
    }
}
