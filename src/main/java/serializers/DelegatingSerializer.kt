package serializers

import kotlinx.serialization.KSerializer

/** A serializer that hands every call to [serializer]. */
open class DelegatingSerializer<T>(private val serializer: KSerializer<T>) : KSerializer<T> by serializer
