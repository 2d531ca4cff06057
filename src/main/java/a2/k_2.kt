/*
 * Sets up a request service and a registry of type-bound components when constructed, then runs a
 * single request per call through the companion function a. Init picks a bitmap service by SDK
 * level, starts a builder from the given registry, adds entries for inputs such as Uri, File,
 * String, Int, Bitmap and ByteBuffer, and stores the built registry in h. Function a copies the
 * request with this loader's b, runs the work on request.q, and passes error results, whether
 * thrown or returned, to b.
 */
package a2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import app.media.s
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext
import l5.o_2
import w3.m_2
import x3.r

class k_2(
    @JvmField val a: Context,
    @JvmField val b: k2.c_2,
    @JvmField val c: m_2,
    fetcherLazy: m_2,
    clientLazy: w3.f_2,
    registry: c_2,
    @JvmField val e: o2.h,
) {
    @JvmField val d: Any = clientLazy

    /**
     * SupervisorJob keeps one failed child from cancelling the scope or its siblings, and
     * Dispatchers.Main.immediate runs work at once when the caller is already on the main thread
     * instead of posting it.
     */
    @JvmField val f: CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate + j_2(CoroutineExceptionHandler.Key))

    @JvmField val g: w1.e_2

    @JvmField val h: c_2

    @JvmField val i: ArrayList<*>

    init {
        // The same systemCallbacks instance goes into the request service here and into f2.h
        // further down, so both share it.
        val systemCallbacks = o2.k_2(this)
        val requestService = w1.e_2()
        requestService.a_3 = systemCallbacks
        val sdk = Build.VERSION.SDK_INT
        val blocked = o2.a_2.a
        // Hardware bitmaps are only allowed from API 26 on; 26 and 27 get their own service.
        val bitmapService = if (sdk < 26 || blocked) {
            o2.i_2(false)
        } else if (sdk == 26 || sdk == 27) {
            o2.j_2()
        } else {
            o2.i_2(true)
        }
        requestService.b = bitmapService
        g = requestService

        val builder = b_2(0)
        // Each builder list starts from the matching registry list passed through r.I0, so the
        // keyers and decoders appended below with add come after the registry's own entries.
        builder.a = r.I0(registry.a)
        builder.b = r.I0(registry.b)
        builder.c = r.I0(registry.c)
        builder.d = r.I0(registry.d)
        builder.e = r.I0(registry.e)
        builder.b(h2.a_2(2), o_2::class.java)
        builder.b(h2.a_2(5), String::class.java)
        builder.b(h2.a_2(1), Uri::class.java)
        builder.b(h2.a_2(4), Uri::class.java)
        builder.b(h2.a_2(3), Int::class.javaObjectType)
        builder.b(h2.a_2(0), ByteArray::class.java)
        val keyers = builder.c
        keyers.add(w3.i_2(g2.c_2(), Uri::class.java))
        keyers.add(w3.i_2(g2.a_2(e.a), File::class.java))
        builder.a(e2.i_2(clientLazy, fetcherLazy, e.c), Uri::class.java)
        builder.a(e2.a_2(5), File::class.java)
        builder.a(e2.a_2(0), Uri::class.java)
        builder.a(e2.a_2(3), Uri::class.java)
        builder.a(e2.a_2(6), Uri::class.java)
        builder.a(e2.a_2(4), Drawable::class.java)
        builder.a(e2.a_2(1), Bitmap::class.java)
        builder.a(e2.a_2(2), ByteBuffer::class.java)
        val decoders = builder.e
        decoders.add(c2.b_2(e.d, e.e))
        val list = n4.a_2.I(builder.a)
        h = c_2(list, n4.a_2.I(builder.b), n4.a_2.I(keyers), n4.a_2.I(builder.d), n4.a_2.I(decoders))
        i = r.z0(list, f2.h(this, systemCallbacks, g))
        AtomicBoolean(false)
    }

    companion object {
        @JvmStatic
        suspend fun a(loader: k_2, initialRequest: k2.i_2, type: Int): k2.j_2 {
            val job = coroutineContext.job
            val lifecycle = initialRequest.u
            // requestDelegate ties the request's lifecycle to the calling coroutine's job; it is
            // added to the lifecycle below and passed to requestDelegate.a.c in finally, which
            // runs on success, error and cancellation alike.
            val requestDelegate = k2.a_2(lifecycle, job)
            val builder = k2.i_2.a(initialRequest)
            builder.b = loader.b
            builder.q = null
            val request = builder.a()
            val eventListener = d_2.a
            try {
                // The thrown k2.l_2 is caught below and turned into an error result, so a request
                // without data still returns a k2.j_2 to the caller instead of an exception.
                if (request.b == k2.k_2.a) {
                    throw k2.l_2("The request's data is null.")
                }
                lifecycle.a(requestDelegate)
                if (type == 0) {
                    t5.d_2.d(request.u)
                }
                // Reading the value initializes the lazily created cache.
                loader.c.value as i2.c_2?
                val placeholder = request.z.j
                request.c?.a(placeholder)
                val size = request.v.b()
                @Suppress("UNCHECKED_CAST")
                val result = withContext(
                    request.q,
                    i_2(request, loader, size, eventListener, null, null, 0) as suspend CoroutineScope.() -> k2.j_2,
                )
                // Success results get the same transition handling that b applies to errors: only
                // targets of type s get a transition, and one of type n2.c_2 is not run.
                when (result) {
                    is k2.q -> {
                        val target = request.c
                        val resultRequest = result.b
                        if (target is s) {
                            val transition = resultRequest.g.a(target, result)
                            if (transition !is n2.c_2) {
                                transition.a()
                            }
                        }
                    }
                    is k2.e_2 -> b(result, request.c, eventListener)
                }
                return result
            } catch (throwable: Throwable) {
                // Cancellation is rethrown so that it reaches the job instead of becoming an error
                // result; any other throwable is reported through b and returned.
                if (throwable is CancellationException) {
                    throw throwable
                }
                val result = w1.e_2.d(request, throwable)
                b(result, request.c, eventListener)
                return result
            } finally {
                requestDelegate.a.c(requestDelegate)
            }
        }

        @JvmStatic
        fun b(result: k2.e_2, target: m2.a_2?, eventListener: d_2) {
            val request = result.b
            if (target is s) {
                val transition = request.g.a(target, result)
                if (transition !is n2.c_2) {
                    transition.a()
                }
            }
        }
    }
}
