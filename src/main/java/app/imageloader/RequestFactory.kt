/*
 * Holds five untyped slots whose meaning depends on the constructor used. The map constructor
 * builds a keyed store: setParameter writes a value and pushes it into any matching
 * MutableStateFlow held in two other maps. The no-arg constructor starts a request with method
 * GET, a header builder and a tag map; setBaseUrl, setMethod, setCacheControl and setTag fill it,
 * and build finishes it. The lookup methods treat slots as ordered factory lists. Each method
 * casts slots to the type it expects, so it only works on an instance whose slots hold those
 * types, and otherwise throws ClassCastException.
 */
package app.imageloader

import java.lang.reflect.Type
import java.util.Collections
import java.util.Objects
import kotlinx.coroutines.flow.MutableStateFlow

@Suppress("UNCHECKED_CAST")
class RequestFactory {

    @JvmField var baseUrl: Any? = null
    @JvmField var method: Any? = null
    @JvmField var headers: Any? = null
    @JvmField var requestBody: Any? = null
    @JvmField var adapterFactories: Any? = null

    constructor(initialState: Map<String, Any?>) {
        // Copies initialState into a new map, so later setParameter writes never reach the
        // caller's map.
        baseUrl = LinkedHashMap(initialState)
        method = LinkedHashMap<String, Any?>()
        headers = LinkedHashMap<String, Any?>()
        requestBody = LinkedHashMap<String, Any?>()
        adapterFactories = b.d_2(this, 1)
    }

    constructor() {
        // The base URL stays null until setBaseUrl runs, so build throws before then.
        adapterFactories = LinkedHashMap<Class<*>, Any>()
        method = "GET"
        headers = kotlin.jvm.internal.i0_2()
    }

    /**
     * This constructor leaves all five slots null.
     */
    constructor(i: Int)

    fun add(component: e2.f_2, type: Class<*>) {
        (requestBody as ArrayList<Any?>).add(Pair(component, type))
    }

    fun add(component: h2.a_2, type: Class<*>) {
        (method as ArrayList<Any?>).add(Pair(component, type))
    }

    fun build(): d3.a_2 {
        val url = baseUrl as l5.o_2?
        if (url != null) {
            val methodName = method as String
            val builtHeaders = (headers as kotlin.jvm.internal.i0_2).g()
            val body = requestBody as l5.x?
            val tags = adapterFactories as LinkedHashMap<Class<*>, Any>
            // The tags are copied into an unmodifiable snapshot, so a later setTag cannot change a
            // request that was already built. An empty map yields emptyMap instead.
            val immutableTags: Map<Class<*>, Any> = if (tags.isEmpty()) {
                emptyMap()
            } else {
                Collections.unmodifiableMap(LinkedHashMap(tags))
            }
            return d3.a_2(url, methodName, builtHeaders, body, immutableTags)
        }
        throw IllegalStateException("url == null")
    }

    fun setCacheControl(cacheControl: l5.c_2) {
        val value = cacheControl.toString()
        val headerBuilder = headers as kotlin.jvm.internal.i0_2
        // An empty rendering removes the Cache-Control header via h. Any other value goes to i
        // under that name.
        if (value.isEmpty()) {
            headerBuilder.h("Cache-Control")
            return
        }
        headerBuilder.i("Cache-Control", value)
    }

    fun callAdapter(returnType: Type, annotations: Array<Annotation>): b6.g_2 {
        Objects.requireNonNull(returnType, "returnType == null")
        Objects.requireNonNull(annotations, "annotations == null")
        val factories = adapterFactories as List<*>
        // The search starts just after the first null entry. With no null, indexOf gives -1 and
        // the scan starts at 0. With a null at index 2, it starts at 3. The first factory that
        // returns non-null wins, so list order decides the adapter.
        val start = factories.indexOf(null) + 1
        for (index in start until factories.size) {
            val adapter = (factories[index] as b6.f_2).a(returnType, annotations)
            if (adapter != null) {
                return adapter
            }
        }
        // The error names the class of each factory in the same range that was tried.
        val builder = StringBuilder("Could not locate call adapter for ")
        builder.append(returnType)
        builder.append(".\n  Tried:")
        for (index in start until factories.size) {
            builder.append("\n   * ")
            builder.append((factories[index] as b6.f_2).javaClass.name)
        }
        throw IllegalArgumentException(builder.toString())
    }

    fun setMethod(method: String, body: l5.x?) {
        // An empty method throws. A null body with POST, PUT, PATCH, PROPPATCH or REPORT throws. A
        // body with a method that t5.d_2.K rejects throws. Both slots are assigned only after the
        // checks pass, so a failed call leaves the earlier method and body in place.
        if (method.length > 0) {
            if (body == null) {
                if (method == "POST" || method == "PUT" || method == "PATCH" || method == "PROPPATCH" ||
                    method == "REPORT"
                ) {
                    throw IllegalArgumentException("method $method must have a request body.")
                }
            } else if (!t5.d_2.K(method)) {
                throw IllegalArgumentException("method $method must not have a request body.")
            }
            this.method = method
            requestBody = body
            return
        }
        throw IllegalArgumentException("method.isEmpty() == true")
    }

    fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>
    ): b6.o_2 {
        Objects.requireNonNull(type, "type == null")
        Objects.requireNonNull(methodAnnotations, "methodAnnotations == null")
        val factories = requestBody as List<*>
        val start = factories.indexOf(null) + 1
        for (index in start until factories.size) {
            // This instance is passed to each factory as its last argument.
            val converter = (factories[index] as b6.n_2).a(type, parameterAnnotations, methodAnnotations, this)
            if (converter != null) {
                return converter
            }
        }
        val builder = StringBuilder("Could not locate RequestBody converter for ")
        builder.append(type)
        builder.append(".\n  Tried:")
        for (index in start until factories.size) {
            builder.append("\n   * ")
            builder.append((factories[index] as b6.n_2).javaClass.name)
        }
        throw IllegalArgumentException(builder.toString())
    }

    fun responseBodyConverter(type: Type, annotations: Array<Annotation>): b6.o_2 {
        Objects.requireNonNull(type, "type == null")
        Objects.requireNonNull(annotations, "annotations == null")
        // Scans the same requestBody list as requestBodyConverter, but calls b instead of a.
        val factories = requestBody as List<*>
        val start = factories.indexOf(null) + 1
        for (index in start until factories.size) {
            val converter = (factories[index] as b6.n_2).b(type, annotations, this)
            if (converter != null) {
                return converter
            }
        }
        val builder = StringBuilder("Could not locate ResponseBody converter for ")
        builder.append(type)
        builder.append(".\n  Tried:")
        for (index in start until factories.size) {
            builder.append("\n   * ")
            builder.append((factories[index] as b6.n_2).javaClass.name)
        }
        throw IllegalArgumentException(builder.toString())
    }

    fun setParameter(key: String, value: Any?) {
        (baseUrl as LinkedHashMap<String, Any?>).put(key, value)
        val flow = (headers as LinkedHashMap<*, *>)[key] as MutableStateFlow<Any?>?
        if (flow != null) {
            flow.value = value
        }
        val mutableFlow = (requestBody as LinkedHashMap<*, *>)[key] as MutableStateFlow<Any?>?
        if (mutableFlow != null) {
            mutableFlow.value = value
        }
    }

    fun checkConverters(type: Type, annotations: Array<Annotation>) {
        Objects.requireNonNull(type, "type == null")
        val factories = requestBody as List<*>
        // Only casts each entry, so any entry that is not a non-null b6.n_2 makes the call throw.
        for (index in 0 until factories.size) {
            factories[index] as b6.n_2
        }
    }

    fun setTag(type: Class<*>, tag: Any?) {
        val tags = adapterFactories as LinkedHashMap<Class<*>, Any>
        // A null tag removes the key for that type.
        if (tag == null) {
            tags.remove(type)
            return
        }
        if (tags.isEmpty()) {
            adapterFactories = LinkedHashMap<Class<*>, Any>()
        }
        val newTags = adapterFactories as LinkedHashMap<Class<*>, Any>
        // type.cast throws ClassCastException when the tag is not an instance of type, so each
        // stored value matches its key class.
        newTags[type] = type.cast(tag)!!
    }

    fun setBaseUrl(base: String) {
        var url = base
        // WebSocket schemes are mapped onto their HTTP counterparts
        if (url.startsWith("ws:", ignoreCase = true)) {
            url = "http:".plus(url.substring(3))
        } else if (url.startsWith("wss:", ignoreCase = true)) {
            url = "https:".plus(url.substring(4))
        }
        // The parsed result replaces the baseUrl slot, which build then reads as the request URL.
        val builder = l5.n_2()
        builder.c(null, url)
        baseUrl = builder.a()
    }
}
