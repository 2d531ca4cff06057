/*
 * Converts a request model into the value that is fetched, choosing the conversion by kind: 0
 * wraps a byte array, 1 turns a file URI or a scheme-less absolute path into a File, 2 renders an
 * HttpUrl as a string, 3 turns a resource id into an android.resource URI, 4 rewrites a named
 * android.resource URI to its numeric form, and any other kind parses a string. A null result
 * means the input is not handled. Each branch casts data unchecked, so a mismatched type throws
 * ClassCastException.
 */
package app.media2

import android.content.res.Resources
import android.net.Uri
import java.io.File
import java.nio.ByteBuffer
import coil.request.Options
import okhttp3.HttpUrl

/**
 * Maps request data to the form that is fetched. [kind] selects the mapping:
 * bytes, file URIs, URLs, resource ids, resource URIs or plain strings.
 */
class ModelMapper(val kind: Int) {

    fun map(data: Any, options: Options): Any? { return when (kind) {
        0 -> ByteBuffer.wrap(data as ByteArray)
        1 -> {
            val uri = data as Uri
            if (!(uri.scheme == "file" && uri.pathSegments.firstOrNull() == "android_asset")) {
                val scheme = uri.scheme
                if (scheme == null || scheme == "file") {
                    val path = uri.path.orEmpty()
                    if (path.startsWith('/') && uri.pathSegments.firstOrNull() != null) {
                        if (uri.scheme != "file") {
                            return File(uri.toString())
                        }
                        val filePath = uri.path
                        if (filePath != null) {
                            return File(filePath)
                        }
                    }
                }
            }
            null
        }
        2 -> (data as HttpUrl).toString()
        3 -> {
            val resId = (data as Number).toInt()
            val context = options.context
            try {
                // An id the context cannot resolve yields null rather than a URI.
                context.resources.getResourceEntryName(resId) ?: return null
            } catch (_: Resources.NotFoundException) {
                return null
            }
            Uri.parse("android.resource://${context.packageName}/$resId")
        }
        4 -> {
            val uri = data as Uri
            if (uri.scheme == "android.resource") {
                val authority = uri.authority
                if (authority.isNullOrBlank() || uri.pathSegments.size != 2) {
                    null
                } else {
                    // Look the resource up by type and name in the package named by the authority.
                    val packageResources = options.context.packageManager
                        .getResourcesForApplication(authority)
                    val resId = packageResources.getIdentifier(
                        uri.pathSegments[1],
                        uri.pathSegments[0],
                        authority,
                    )
                    if (resId != 0) {
                        Uri.parse("android.resource://$authority/$resId")
                    } else {
                        // When the type or name is unknown, resId is 0 here, so check throws
                        // IllegalStateException naming the URI.
                        check(resId != 0) { "Invalid android.resource URI: $uri" }
                        null
                    }
                }
            } else {
                null
            }
        }
        else -> Uri.parse(data as String)
    } }
}
