/*
 * Checks that AcceptJsonInterceptor replaces a caller's Accept header with application/json. A
 * second interceptor captures the outgoing request and answers it directly, so no connection is
 * made.
 */
package app.sync

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test

class AcceptJsonInterceptorTest {
    @Test
    fun everyRequestAsksForJson() {
        var seen: Request? = null
        // Order matters: the JSON interceptor runs first, then the capturing one returns a canned
        // 200 instead of calling proceed.
        val client = OkHttpClient.Builder()
            .addInterceptor(AcceptJsonInterceptor())
            .addInterceptor(Interceptor { chain ->
                seen = chain.request()
                Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK").body("{}".toResponseBody()).build()
            })
            .build()
        client.newCall(Request.Builder().url("http://127.0.0.1:1/api/v1/player/sync")
            .header("Accept", "text/html").build()).execute().close()
        // Exactly one value is expected, so text/html must have been replaced, not added to.
        assertEquals(listOf("application/json"), seen!!.headers("Accept"))
    }
}
