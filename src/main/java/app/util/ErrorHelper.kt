package app.util

import java.io.IOException

object ErrorHelper {
    /** Fails an OkHttp request: an IOException reaches the caller as a transport failure. */
    @JvmStatic
    @Throws(IOException::class)
    fun failRequest(message: String): Nothing = throw IOException(message)

    /** Fails a required value that was null, as Kotlin's checkNotNull does. */
    @JvmStatic
    fun failMissingValue(message: String): Nothing = throw IllegalStateException(message)
}
