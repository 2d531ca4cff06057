package serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * String map of prayer settings: each primitive value (string, number or boolean) is kept as its
 * text, other values are dropped, and anything but an object decodes as an empty map.
 */
object SettingsMapSerializer : KSerializer<Map<String, String>> {
    private val delegate = MapSerializer(String.serializer(), String.serializer())
    override val descriptor = delegate.descriptor

    override fun serialize(encoder: Encoder, value: Map<String, String>) = delegate.serialize(encoder, value)

    override fun deserialize(decoder: Decoder): Map<String, String> {
        val element = (decoder as JsonDecoder).decodeJsonElement() as? JsonObject ?: return emptyMap()
        return element.filterValues { it is JsonPrimitive && it !is JsonNull }
            .mapValues { (it.value as JsonPrimitive).content }
    }
}
